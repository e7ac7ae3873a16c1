/*
 * Shows the FAQ list. refresh picks an asset XML file by Config game type and platform, parses it
 * with DOM and turns each dict child of the root into a question-and-answer pair in list, which
 * the inner Adapter renders as two text views per row. refresh runs from onActivityCreated only
 * while list is empty, so a recreated view keeps the parsed entries instead of appending them
 * again. It reuses the feedback_history layout and only makes its listview visible.
 */
package com.lanveria.bigtwopoker.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.net.Config;
import com.lanveria.cdd.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class FeedbackCommonFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		// Uses the same layout as the history tab; only the listview part is used here.
		return inflater.inflate(R.layout.feedback_history, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		listview = (ListView)getView().findViewById(R.id.listview);
		listview.setVisibility(View.VISIBLE);
		// The empty-list guard stops a second parse from duplicating every entry.
		if(list.size()==0){
			refresh();
		}
	}
	
	LayoutInflater inflater;
	ListView listview;
	List<FAQ> list = new ArrayList<FAQ>();
	/**
	 * Rows read list directly by position; getItem and getItemId return placeholders.
	 */
	class Adapter extends BaseAdapter{

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused, and both texts are always overwritten, so no stale
			// question remains.
			if(convertView == null){
				convertView = inflater.inflate(R.layout.feedback_common_list_item, null);
			}
			TextView tv1 = (TextView)convertView.findViewById(R.id.textView1);
			TextView tv2 = (TextView)convertView.findViewById(R.id.textView2);
			
			FAQ faq = list.get(position);
			tv1.setText(faq.q);
			tv2.setText(faq.a);
			
			return convertView;
		}
		
	}
	Adapter adapter;
	
	void refresh(){
		try {
			String fileName ;
			// Example: game type 1 with platform 2 or 3 reads faq_cdd_sc.xml, game type 1 on any
			// other platform reads faq_cdd.xml, and any other game type reads faq_bigtwo.xml.
			if(Config.getGameType()==1){
				if(Config.getPlatform()==2||Config.getPlatform()==3){
					fileName = "faq_cdd_sc.xml";
				}else{
					fileName = "faq_cdd.xml";				
				}
			}else{
				fileName = "faq_bigtwo.xml";
			}
			Log.d(this, fileName);
			InputStream is = getResources().getAssets().open(fileName);
			Document doc;
			try {
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				doc = db.parse(is);
			} finally {
				is.close();
			}
			Element root = doc.getDocumentElement();
			NodeList array = root.getChildNodes();
			int length = array.getLength();
			for (int i = 0; i < length; i++) {
				Node node = array.item(i);
				// Only direct children of the root named dict, in any letter case, become entries;
				// text and whitespace nodes are skipped by name.
				if("dict".equalsIgnoreCase(node.getNodeName())){
					NodeList l = node.getChildNodes();
					FAQ faq = new FAQ();
					int length2 = l.getLength();
					for (int j = 0; j < length2; j++) {
						Node n = l.item(j);
						String nodeName = n.getNodeName();
						// In a dict, the string1 element's trimmed text is the question and the
						// string element's text is the answer. A repeated element overwrites the
						// earlier one, and a missing one leaves the field null.
						if("string1".equals(nodeName)){
							faq.q = n.getFirstChild().getNodeValue().trim();
						}else if("string".equals(nodeName)){
							faq.a = n.getFirstChild().getNodeValue().trim();
						}
					}
					list.add(faq);
				}
			}
		} catch (IOException e) {
			// Errors are only printed. Entries added before the failure stay in list, and the
			// adapter is still set up below.
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		
		// The adapter is created and attached once, then notified after every refresh.
		if(adapter == null){
			adapter = new Adapter();
			listview.setAdapter(adapter);
		}
		adapter.notifyDataSetChanged();
	}
	
	class FAQ{
		@Override
		public String toString() {
			StringBuilder builder = new StringBuilder();
			// Example: q "Why?" and a "Because." give "{\nWhy?\nBecause.\n}".
			builder.append("{\n").append(q).append("\n").append(a).append("\n}");
			return builder.toString();
		}
		public String q;
		public String a;
	}
}

/*
 * Shows the hall notices that Prefs held when the view was built, or a no-notices text when that
 * list is empty. update() switches between the two. When there are notices, it attaches a fresh
 * adapter that fills notice_item rows with each notice's title and content. update() does not
 * reload from Prefs, so notices saved later appear only in a new instance.
 */
package com.lanveria.bigtwopoker.util.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanveria.bigtwopoker.cardlogic.ArrayHelper;
import com.lanveria.bigtwopoker.net.php.response.ResultBeanNotice;
import com.lanveria.bigtwopoker.util.Prefs;
import com.lanveria.cdd.R;

import java.util.List;

public class HallNoticeView extends LinearLayout {
	TextView tv_no;
	ListView listview;
	LayoutInflater infalter;
	List<ResultBeanNotice.Notice> list = null;

	public HallNoticeView(Context context) {
		super(context);

		list = Prefs.getNoticeList();
		infalter = LayoutInflater.from(context);
		
		View view = infalter.inflate(R.layout.hall_challange_notice, null);
		addView(view);
		tv_no = (TextView) view.findViewById(R.id.no_notices);
		listview = (ListView) view.findViewById(R.id.listview);
		update();
	}

	public void update() {
		if (ArrayHelper.isEmpty(list)) {
			tv_no.setVisibility(View.VISIBLE);
			// The list is made INVISIBLE here, so it keeps its layout space, while the text is set
			// to GONE when notices exist.
			listview.setVisibility(View.INVISIBLE);
		} else {
			tv_no.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
			listview.setAdapter(new BaseAdapter() {

				@Override
				public View getView(int position, View convertView,
						ViewGroup parent) {
					// A recycled row is reused as is, and only its two texts are reset for the new
					// position.
					if (convertView == null) {
						convertView = infalter.inflate(R.layout.notice_item,
								null);
					}
					TextView tv_title = (TextView) convertView
							.findViewById(R.id.tv_title);
					TextView tv_content = (TextView) convertView
							.findViewById(R.id.tv_content);
					ResultBeanNotice.Notice notice = list.get(position);
					tv_title.setText(notice.title);
					tv_content.setText(notice.content);
					return convertView;
				}

				@Override
				public long getItemId(int position) {
					return 0;
				}

				@Override
				public Object getItem(int position) {
					return null;
				}

				@Override
				public int getCount() {
					// The row count follows the list read in the constructor.
					return list.size();
				}
			});
		}
	}

}

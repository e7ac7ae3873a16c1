/*
 * Lists the user's past feedback and the replies, loaded by a HistoryFeedbackRequest that the host
 * BaseActivity runs without a progress dialog. list stays null until a response arrives, and null
 * is what triggers a load, both in onActivityCreated and when the fragment is shown again through
 * onHiddenChanged. A null response keeps list null, so the next showing tries again. A local
 * ACTION_SEND_FEEDBACK_SUCCESS broadcast from the send tab inserts the new Feedback at the top of
 * an already loaded list. The receiver is registered in onActivityCreated and unregistered in
 * onDestroy.
 */
package com.lanveria.bigtwopoker.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.net.php.request.AbstractPHPRequest;
import com.lanveria.bigtwopoker.net.php.request.HistoryFeedbackRequest;
import com.lanveria.bigtwopoker.net.php.response.Feedback;
import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.cdd.R;

import java.util.List;

public class FeedbackHistoryFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		return inflater.inflate(R.layout.feedback_history, null);
	}
	
	View progressCotainer;
	
	LocalBroadcastManager mgr;
	/**
	 * A static filter shared by every instance, matching only the send-success action.
	 */
	static final IntentFilter filter = new IntentFilter();
	static {
		filter.addAction("ACTION_SEND_FEEDBACK_SUCCESS");
	}
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Broadcasts that arrive before the first load are dropped, because list is still
			// null. Inserting at index 0 puts the newest entry first.
			if("ACTION_SEND_FEEDBACK_SUCCESS".equals(action) && list != null){
				list.add(0, (Feedback) intent.getParcelableExtra("data"));
				
				if(adapter != null){
					adapter.notifyDataSetChanged();
				}
			}
		}
	};
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		listview = (ListView)getView().findViewById(R.id.listview);
		LinearLayout empty = (LinearLayout)getView().findViewById(R.id.emptyview);
		listview.setEmptyView(empty);
		// Starts hidden. ListView toggles it from the adapter's count once an adapter is set.
		empty.setVisibility(View.GONE);
		progressCotainer = getView().findViewById(R.id.progressContainer);
		
		mgr = LocalBroadcastManager.getInstance(getActivity());
		mgr.registerReceiver(receiver, filter);
		
		if(list==null){
			refresh();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		Log.d(this, "FeedbackHistoryFragment.onHiddenChanged:"+hidden);
		if(!hidden && list == null){
			refresh();
		}
	}
	
	LayoutInflater inflater;
	ListView listview;
	List<Feedback> list = null;
	Adapter adapter = null;
	void refresh(){
		Log.d(this, "FeedbackHistoryFragment.refresh");
		// The progress container stays visible until the callback hides it.
		progressCotainer.setVisibility(View.VISIBLE);
		HistoryFeedbackRequest request = new HistoryFeedbackRequest();
		request.setCallback(new AbstractPHPRequest.PHPRequestCallback<List<Feedback>>() {
			@Override
			public void onPHPFinish(List<Feedback> local) {
				Log.d(this, "FeedbackHistoryFragment.refresh.onFinish");
				// A null response leaves the adapter with 0 rows and shows the network-failure
				// toast. It also lets onHiddenChanged reload later.
				list = local;
				progressCotainer.setVisibility(View.GONE);
				listview.setVisibility(View.VISIBLE);
				if(adapter==null){
					adapter = new Adapter();
					listview.setAdapter(adapter);
				}
				adapter.notifyDataSetChanged();
				if(list == null){
					String show = getString(R.string.network_fail);
					Util.showToast(show );
				} else if(list.size()==0){
				}
			}
		});
		BaseActivity act = (BaseActivity)getActivity();
		if(act!=null){
			// A null message means no dialog and no cancel path. The activity still tracks the
			// request, so a finishing pause cancels it. Nothing is sent when the fragment is
			// detached.
			act.executePHPRequest(null, request, false);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onActivityCreated.
		mgr.unregisterReceiver(receiver);
	}
	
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
			if(convertView == null){
				// Reuses the common-questions row layout: textView1 holds the sent content and
				// textView2 holds the reply.
				convertView = inflater.inflate(R.layout.feedback_common_list_item, null);
			}
			TextView tv1 = (TextView)convertView.findViewById(R.id.textView1);
			TextView tv2 = (TextView)convertView.findViewById(R.id.textView2);
			
			Feedback fb  = list.get(position);
			tv1.setText(fb.content);
			tv2.setText(fb.reply);
			
			return convertView;
		}
		
	}

}

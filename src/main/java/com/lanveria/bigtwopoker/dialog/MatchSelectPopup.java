/*
 * Popup list of strings built once in the constructor. Tapping a row passes its position to the
 * registered callback, if any, and then closes the popup. The position equals the string's index
 * in the list given to the constructor.
 */
package com.lanveria.bigtwopoker.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lanveria.bigtwopoker.net.php.response.ResultMatchWinnerInfo;
import com.lanveria.cdd.R;

import java.util.List;

/**
 * 
 * 比赛选择弹窗
 */
public class MatchSelectPopup extends PopupWindow implements
		AdapterView.OnItemClickListener {
	private ListView listView;
	private Context mContext;
	private List<String> mMatchData;
	private ResultMatchWinnerInfo mInfo;
	private LayoutInflater inflater;

	/**
	 * Receives the index of the tapped row within the constructor's list.
	 */
	public interface MatchSelectCallback {
		public void setMatchSelectIndex(int index);
	}

	private MatchSelectCallback callback;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The callback is optional. Without one, a tap only dismisses the popup.
		if (callback != null) {
			callback.setMatchSelectIndex(position);
		}
		dismiss();
	}

	public void setCallBack(MatchSelectCallback callback) {
		this.callback = callback;
	}

	public MatchSelectPopup(Context context, List<String> match) {
		super(context);
		this.mMatchData = match;
		mContext = context;
		inflater = LayoutInflater.from(context);
		inflateView();
	}

	/**
	 * The inflated ListView itself becomes the popup content. ArrayAdapter with just a resource id
	 * needs match_select_textview to be a TextView.
	 */
	private void inflateView() {
		listView = (ListView) inflater.inflate(R.layout.match_select_listview,
				null);
		ArrayAdapter<String> aapter = new ArrayAdapter<String>(mContext,
				R.layout.match_select_textview, mMatchData);
		listView.setAdapter(aapter);
		listView.setOnItemClickListener(this);
		setContentView(listView);
	}
}

/*
 * Backs a list of feedback sessions and shows up to 20 entries, each with question, reply, times
 * and a status line. On a session that has a reply but is not yet settled, the user can mark it
 * resolved or unresolved. getView fills or reuses a row's ViewHolder, then chooses the status text
 * and what is visible from the entry's closed flag, state and reply. The visibility helpers act on
 * the shared holder field, so getView and each click listener set it to the target row before
 * calling them. A click updates the entry in place, sends a close-ticket message to the game
 * handler and shows the submit dialog.
 */
package com.lanveria.entity.feedback;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.lanveria.app.core.HandlerManager;
import com.lanveria.cdd.R;
import com.lanveria.enginecdd.Game;
import com.lanveria.entity.feedback.dao.FeedbackMsgEntity;
import com.lanveria.entity.feedback.util.FeedBackDialog;
import com.lanveria.entity.statistics.Umeng;
import com.lanveria.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SessionsListAdapter extends BaseAdapter {
	public static final String TAG = SessionsListAdapter.class.getSimpleName();
	/**
	 * Kept by reference, so the click handlers' changes to entries also reach the caller's list.
	 */
	private List<FeedbackMsgEntity> data; //数据集合
	private LayoutInflater mInflater;
	public  Context context;
	public FeedBackDialog submitDialog;
	/**
	 * Shared by all rows: set_dtxtVisible and set_btnVisible change whichever row is stored here.
	 */
	private ViewHolder holder;
	/**
	 * With 35 entries getCount returns 20, and only positions 0 to 19 are shown.
	 */
	private int itemMaxCount = 20; // 可展示的最大数据量
	
	public SessionsListAdapter(Context context, List<FeedbackMsgEntity> arrayList) {
		this.context = context; 
		setData(arrayList);
		mInflater = (LayoutInflater) LayoutInflater.from(context);
		// One dialog per adapter, shown after each resolved or unresolved click.
		submitDialog=new FeedBackDialog(
				this.context, // 上下文
                Game.mActivity.getResources().getString(R.string.lanveria_feedback_submit2), false);
	}
  
	
	// 设置数据
	public void setData(List<FeedbackMsgEntity> list) {
		// A null list becomes an empty list, so getCount and getView never see null data.
		data = (list == null) ? new ArrayList<FeedbackMsgEntity>() : list;
	}
	// 获取数据
	public List<FeedbackMsgEntity> getData() {
		return data;
	}

	@Override
	public int getCount() {
		if (data.size() > itemMaxCount) {
			return itemMaxCount;
		} else {
			return data.size();
		}
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids move when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int pos=position;//临时变量
		holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.lanveria_feedback_sessions_item, null);
			holder.tvConn = (TextView) convertView.findViewById(R.id.lanveria_feedback_content_conn);
			holder.tvTime = (TextView) convertView.findViewById(R.id.lanveria_feedback_content_time);
			holder.tvDconn = (TextView) convertView.findViewById(R.id.lanveria_feedback_content_dconn);
			holder.tvDtime = (TextView) convertView.findViewById(R.id.lanveria_feedback_content_dtime);
			holder.tvState = (TextView) convertView.findViewById(R.id.lanveria_feedback_content_state);
			holder.btn_resolved = (Button) convertView.findViewById(R.id.lanveria_feedback_content_resolved_btn);
			holder.btn_unresolved = (Button) convertView.findViewById(R.id.lanveria_feedback_content_notresolved_btn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 本行的控件句柄，供按钮点击时使用
		final ViewHolder rowHolder = holder;
		
		String conn=data.get(pos).getConn();
		String time=data.get(pos).getTime();
		String dConn=data.get(pos).getDconn();
		String dTime=data.get(pos).getDtime();
		String state=data.get(pos).getState();
		String closed=data.get(pos).getClosed();
		//状态文本
		String state1= context.getResources().getString(R.string.lanveria_feedback_state1);
		String state2= context.getResources().getString(R.string.lanveria_feedback_state2);
		String state3= context.getResources().getString(R.string.lanveria_feedback_state3);
		String state4= context.getResources().getString(R.string.lanveria_feedback_state4);

		
		// Integer.valueOf throws for a non-numeric closed value. Any value other than 0 or 1
		// leaves visibility as set by the row's last use and shows the stored state. Example:
		// closed "0", state "x", empty reply, gives state1 with reply and buttons hidden.
		switch (Integer.valueOf(closed)) {
		
		case 0: //未关闭
			if (state.equals(state4)||state.equals(state3)) { //显示回复，隐藏按钮
				set_dtxtVisible(View.VISIBLE);
				set_btnVisible(View.GONE);
			} else {
				if (dConn.equals("")) { //没有回复时不显示回复和解决按钮
					state=state1;
					set_dtxtVisible(View.GONE);
					set_btnVisible(View.GONE);
				} else { //回复了，显示回复数据和解决按钮
					state=state2;
					set_dtxtVisible(View.VISIBLE);
					set_btnVisible(View.VISIBLE);
				}
			}
			break;
		case 1://已关闭：显示回复，不显示解决按钮
			state=state3;
			set_dtxtVisible(View.VISIBLE);
			set_btnVisible(View.GONE);
			break;
		default:
			break;
		}	
		
		holder.tvConn.setText(Game.mActivity.getResources().getString(R.string.lanveria_feedback_question)+conn);
	
		holder.tvTime.setText(time);
	
		holder.tvDconn.setText(Game.mActivity.getResources().getString(R.string.lanveria_feedback_reply)+dConn);
	
		holder.tvDtime.setText(dTime);
	
		holder.tvState.setText(Game.mActivity.getResources().getString(R.string.lanveria_feedback_state)+state);
		
		//点击解决按钮
		holder.btn_resolved.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//统计
			  	Umeng.eventId(Game.mActivity,"FeedBack_ResolvedBtnID");
				// By the time of the click, later getView calls may have pointed holder at another
				// row, so this row's holder is restored first.
				holder = rowHolder;
				set_btnVisible(View.GONE);
				// Resolved stores the resolved text and closed "1", so on the next render the
				// entry shows state3. Unresolved stores state4 and closed "0", so the reply shows
				// and the buttons stay hidden.
				data.get(pos).setState(Game.mActivity.getResources().getString(R.string.lanveria_feedback_resolved));
				comment(pos,1);
				submitDialog.show();
				
			}
		});
		//点击未解决按钮
		holder.btn_unresolved.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//统计
			  	Umeng.eventId(Game.mActivity,"FeedBack_unResolvedBtnID");
				holder = rowHolder;
				set_btnVisible(View.GONE);
				data.get(pos).setState(Game.mActivity.getResources().getString(R.string.lanveria_feedback_state4));
				comment(pos,0);
				submitDialog.show();
				
			}
		});
		return convertView;
	}
	//评论
	private void comment(int position,int state){
		// The solved value is also stored as the entry's closed flag. The JSON holds "fid" (the
		// entry id) and "solved" (1 or 0). The list is not refreshed here; the caller hides the
		// buttons directly.
		data.get(position).setClosed(String.valueOf(state));
		Map<String,String> map=new HashMap<String,String>();
		map.put("fid", data.get(position).getId()); //ID
		map.put("solved", String.valueOf(state));
	    JsonUtil jsonUtil=new JsonUtil(map);  
		String json= jsonUtil.toString();
		Message msg=new Message();
		msg.what=HandlerManager.HANDLER_SEND_FEEDBACK_CLOSETICKET;
		msg.obj=json;
		Game.getGameHandler().sendMessage(msg);
		
	}
	//设置开发者回复的可见性
	private void set_dtxtVisible(int visible){
		// Reply text and reply time are always shown or hidden together.
		holder.tvDconn.setVisibility(visible);
		holder.tvDtime.setVisibility(visible);
	}
	//设置按钮的可见性
	private void set_btnVisible(int visible){
		holder.btn_resolved.setVisibility(visible);
		holder.btn_unresolved.setVisibility(visible);
	}
	
	/**
	 * 存放列表项控件句柄
	 */
	private class ViewHolder {
		public TextView tvConn;
		public TextView tvTime;
		public TextView tvDconn;
		public TextView tvDtime;
		public TextView tvState;
		public Button btn_resolved;
		public Button btn_unresolved;
	}
}

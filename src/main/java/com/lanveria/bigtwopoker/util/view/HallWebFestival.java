/*
 * Hall panel for a web event. It inflates its layout into itself and fills the title, date and
 * image from ResultWebFestival's static values. Tapping the image opens WebFestivalActivity with
 * the event URL. update() runs once from the constructor and can be called again to refresh.
 */
package com.lanveria.bigtwopoker.util.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanveria.bigtwopoker.ButtonTouchStateListener;
import com.lanveria.bigtwopoker.activity.WebFestivalActivity;
import com.lanveria.bigtwopoker.net.php.response.ResultWebFestival;
import com.lanveria.cdd.R;

import zzp.common.android.ListImageUrlLoader;

/**
 * 大厅web活动界面
 */
public class HallWebFestival extends LinearLayout {
	
	private String TAG="HallWebFestival";
	 private Context mContext;
	 private TextView title;
	 private TextView date;
	 private ImageView img;
	 private ListImageUrlLoader loader; //图片加载工具
	
	
	public HallWebFestival(Context context) {
		super(context);
		mContext=context;
		 // Inflating with this as root attaches the layout directly to this LinearLayout, so
		 // findViewById below finds its children.
		 LayoutInflater.from(context).inflate(R.layout.hall_challange_webfestival, this);
		 this.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		 loader=new ListImageUrlLoader(context);
		 findviews();
		 initValues();
	}

	private void findviews(){
		title=(TextView) findViewById(R.id.act_title);
		date=(TextView) findViewById(R.id.act_date);
		img=(ImageView) findViewById(R.id.act_img);
		img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String url=ResultWebFestival.getActURL();
				// A null or empty URL makes the tap do nothing; otherwise the URL is passed under
				// the key web_url.
				if(url!=null&&!url.equals("")){
					Intent intent=new Intent(mContext,WebFestivalActivity.class);
					Bundle bundle=new Bundle();
					bundle.putString("web_url", url);
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
			}
		});
		ButtonTouchStateListener.$(img);
	}
	private void initValues(){
		update();
	}
	
	public void update(){
		String dateStr=ResultWebFestival.getActDate();
		// A blank date counts as no event: update returns before touching any view, so the title,
		// date and image keep their earlier values.
		if(dateStr==null||dateStr.trim().equals("") ){
			return;
		}
		title.setText(ResultWebFestival.getActTitle());
		date.setText(ResultWebFestival.getActDate());
		String url=ResultWebFestival.getActImgURL();
		loader.load(img, url, null);
	}
	

}

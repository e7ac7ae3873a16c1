/*
 * Builds a fixed-size popup that lists notices, each row showing a notice's title and content, or
 * a placeholder text when there are no notices. The constructor does all the work: it inflates the
 * window layout, sets size and touch behaviour, and picks between the placeholder and the list.
 * Rows come from an anonymous adapter that reads the popup's list field, so the adapter and the
 * popup share that one list.
 */
package com.lanveria.bigtwopoker.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanveria.bigtwopoker.cardlogic.ArrayHelper;
import com.lanveria.bigtwopoker.net.php.response.ResultBeanNotice;
import com.lanveria.cdd.R;

import java.util.List;

/**
 *公告的弹出窗口
 *
 */
public class NoticePopup extends PopupWindow{
    List<ResultBeanNotice.Notice> list = null;
    TextView tv_no;
    ListView listview;
    LayoutInflater infalter;
    public NoticePopup(Context context,List<ResultBeanNotice.Notice> list) {
        super(context);
        this.list = list;
        infalter = LayoutInflater.from(context);
        View view = infalter.inflate(R.layout.notice_popupwindow, null);
        setContentView(view);
        // An empty ColorDrawable has colour 0, giving a transparent background around the inflated
        // layout.
        setBackgroundDrawable(new ColorDrawable());
        setWidth(context.getResources().getDimensionPixelSize(R.dimen.layx468));
        setHeight(context.getResources().getDimensionPixelSize(R.dimen.layx448));
        // Focusable plus outside-touchable lets a touch outside the popup close it.
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        // 刷新状态
        update();

        tv_no = (TextView) view.findViewById(R.id.no_notices);
        listview = (ListView) view.findViewById(R.id.listview);
        // When ArrayHelper.isEmpty reports the list empty, no adapter is attached at all.
        if(ArrayHelper.isEmpty(list)){
            tv_no.setVisibility(View.VISIBLE);
            // INVISIBLE hides the list while keeping its space in the layout.
            listview.setVisibility(View.INVISIBLE);
        }else{
            tv_no.setVisibility(View.GONE);
            listview.setVisibility(View.VISIBLE);
            listview.setAdapter(new BaseAdapter() {

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View rView = convertView;
                    // convertView is reused when the ListView supplies one, so an item layout is
                    // inflated only for new rows; the two text views are still looked up on every
                    // call.
                    if(rView==null){
                        rView = infalter.inflate(R.layout.notice_item, null);
                    }
                    TextView tv_title = (TextView) rView.findViewById(R.id.tv_title);
                    TextView tv_content = (TextView) rView.findViewById(R.id.tv_content);
                    ResultBeanNotice.Notice notice = NoticePopup.this.list.get(position);
                    tv_title.setText(notice.title);
                    tv_content.setText(notice.content);
                    return rView;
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
                    return NoticePopup.this.list.size();
                }
            });
        }
    }
}

/*
 * Shows the player's coin summary: portrait, money and level from Me, a list of coin-gain lines,
 * and win, loss, total and money figures from the server. Views are looked up in onActivityCreated
 * through getView, so initCoinValues and refreshCoinDatas need to run after that. initCoinValues
 * uses the cached coin lines when there are any and otherwise starts refreshCoinDatas, which runs
 * two blocking requests in the background and then caches and shows the results. The strings and
 * winInfo fields keep the last successful results for later calls.
 */
package com.lanveria.bigtwopoker.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.AsyncRunner;
import com.lanveria.bigtwopoker.adapter.UserCoinInfoAdapter;
import com.lanveria.bigtwopoker.bean.Level;
import com.lanveria.bigtwopoker.net.Config;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.net.php.request.CoinInfoRequest;
import com.lanveria.bigtwopoker.net.php.request.WinInfoRequest;
import com.lanveria.bigtwopoker.net.php.response.ResultBeanCoinInfo;
import com.lanveria.bigtwopoker.net.php.response.ResultBeanWinInfo;
import com.lanveria.bigtwopoker.util.Levels;
import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.cdd.R;

public class UserCoinFragment extends Fragment {
    private ResultBeanWinInfo winInfo;
    /**
     * Coin-gain lines from the last successful coin request; null until then.
     */
    private String[] strings;
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findViews();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.usercoin_content, null);
        return v;
    }
    
    private void findViews(){
        // Platform 2 drops the background of the usercoin view.
        if(Config.getPlatform() == 2){
            findViewById(R.id.usercoin).setBackgroundDrawable(null);
        }
        iv_winorlose = (ImageView) findViewById(R.id.iv_winorlose);
        progress = (LinearLayout) findViewById(R.id.progressContainer);
        // Hidden until a fetch starts; onFinish hides it again.
        progress.setVisibility(View.INVISIBLE);
        coin_headimg = (ImageView) findViewById(R.id.coin_headimg);
        coin_tv_coin = (TextView) findViewById(R.id.coin_show);
        coin_tv_level = (TextView)findViewById(R.id.coin_level);
        tv_win_sum = (TextView)findViewById(R.id.tv_win_sum);
        tv_win_win = (TextView)findViewById(R.id.tv_win_win);
        tv_win_lose = (TextView)findViewById(R.id.tv_win_lose);
        tv_win_money = (TextView)findViewById(R.id.tv_win_money);
        coin_list = (ListView) findViewById(R.id.listView1);
    }
    
    /**
     * Looks the view up in getView(), so it can only be used after onCreateView has returned a
     * view.
     */
    private View findViewById(int resId){
        return getView().findViewById(resId);
    }
    
    /**
     * If some coin lines are cached, the list is filled from them and nothing is fetched, and the
     * win figures are left as they are; otherwise the spinner is shown and both requests are
     * rerun. The level line reads, for example, the user_level text, then "Lv.5", then the level
     * title in parentheses, with the parentheses left out when Levels has no entry for that level.
     */
    public void initCoinValues(){
        // Clears any item click listener, so taps on coin rows do nothing.
        coin_list.setOnItemClickListener(null);
        Level level = Levels.getLevel(Me.getInstance().level);
        String info = App.res.getString(R.string.user_level);
        info += "Lv.";
        coin_headimg.setImageBitmap(Me.getInstance().bmp_big);
        coin_tv_coin.setText(String.valueOf(Util.formatMoney(Me.getInstance().getMoney())));
        coin_tv_level.setText(info + Me.getInstance().level+(level == null ? "" : "(" + level.title + ")"));
        if(strings != null && strings.length > 0) coin_list.setAdapter(new UserCoinInfoAdapter(strings));
        else {
            progress.setVisibility(View.VISIBLE);
            refreshCoinDatas();
        }        
    }
    
    /**
     * Shows whatever is cached. Money above 0 shows the win image, below 0 the lose image, and
     * exactly 0 hides the image.
     */
    private void showWinInfos(){
        if(strings!=null) coin_list.setAdapter(new UserCoinInfoAdapter(strings));
        if(winInfo!=null){
            tv_win_lose.setText(winInfo.loss + "");
            tv_win_win.setText(winInfo.win + "");
            tv_win_money.setText(winInfo.money + "");
            tv_win_sum.setText(winInfo.sum+"");
            if(winInfo.money>0){
                iv_winorlose.setImageResource(R.drawable.win);
                iv_winorlose.setVisibility(View.VISIBLE);
            }else if(winInfo.money<0){
                iv_winorlose.setImageResource(R.drawable.lose);
                iv_winorlose.setVisibility(View.VISIBLE);
            }else
                iv_winorlose.setVisibility(View.GONE);
        }
    }
    public void refreshCoinDatas() {
        AsyncRunner runner = new AsyncRunner() {
            ResultBeanCoinInfo info = null;
            ResultBeanWinInfo lwinInfo = null;
            @Override
            public void onFinish() {
                progress.setVisibility(View.INVISIBLE);
                boolean success = true;
                if (info != null && info.success()) {
                    strings = new String[info.gain_coins.length];
                    strings = info.gain_coins;
                }else success=false;
                if(lwinInfo != null && lwinInfo.success()){
                  winInfo = lwinInfo;
                }else success=false;
                showWinInfos();
                if(!success){
                    Util.showToast(App.res.getString(R.string.update_failed));
                }
            }
            @Override
            public void doInBackground() {
                info = new CoinInfoRequest().executeBlock();
                lwinInfo = new WinInfoRequest().executeBlock();
            }
        };
        runner.execute();
    }
    
    /**
     * View references filled in by findViews; they stay null until onActivityCreated has run.
     */
    LinearLayout progress;
    ListView coin_list;
    ImageView coin_headimg;
    TextView coin_tv_coin;
    TextView coin_tv_level, tv_win_sum, tv_win_win, tv_win_lose, tv_win_money;
    ImageView iv_winorlose;
}

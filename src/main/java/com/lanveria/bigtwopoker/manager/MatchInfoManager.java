/*
 * Shows the master-match panel: a background image with one label for the remaining time in
 * minutes and one for score, rank and total players. The constructor builds, styles and registers
 * all three views hidden. setMasterMatchInfo stores the data, refreshes the label text through
 * updateContent, then shows the panel, reveals the toolbar review button and hides the task
 * manager. getVisiable counts the panel as visible only while the background is shown and the
 * platform and game type settings both equal 1.
 */
package com.lanveria.bigtwopoker.manager;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.engine.Manager;
import com.lanveria.bigtwopoker.engine.Stage;
import com.lanveria.bigtwopoker.engine.UILabel;
import com.lanveria.bigtwopoker.engine.UIView;
import com.lanveria.bigtwopoker.net.Config;
import com.lanveria.bigtwopoker.util.ConfigUtil;
import com.lanveria.cdd.R;

/**
 * 大师赛中的位置，分数，剩余时间。View控制
 *
 */
public class MatchInfoManager extends Manager {


    private UIView bg;
    private UILabel scoreLabel;
    private UILabel leftTimeLabel;
    /**
     * Starts as an empty info whose fields are all zero, so updateContent works before any real
     * data arrives.
     */
    private MasterMatchInfo matchInfo = new MasterMatchInfo();

    /**
     * Both labels share the x of the background's horizontal centre and are center aligned, so
     * their text is centred over it; the time label sits 50 scaled units below the background's
     * top and the score label 85.
     */
    public MatchInfoManager(Stage stage) {
        super(stage);
        // 设置背景图位置大小
        bg = new UIView(ConfigUtil.screenWidth / 2 - ConfigUtil.getWidth(461) / 2, ConfigUtil.screenHeight / 3, ConfigUtil
                .getWidth(380), ConfigUtil.getHeight(80), UIView.Res.$(R.drawable.master_match_bg));
        // 不可见，不接受触摸事件
        bg.setVisible(false);
        bg.setClickable(false);
        // 离上沿距离,确定第一条中轴线y值
        leftTimeLabel = new UILabel(bg.getX() + ConfigUtil.getWidth(380) / 2, bg.getY() + ConfigUtil.getHeight(50),
                "");

        leftTimeLabel.setTextAlign(UILabel.Align.center);
        // 设置不可见
        leftTimeLabel.setVisible(false);
        // 字体
        leftTimeLabel.setTextSize((int) App.getInstance().getResources().getDimension(R.dimen.layx22));
        // 字体颜色
        leftTimeLabel.setTextColor(0xFF083142);
        // 设置分数排名位置
        scoreLabel = new UILabel(bg.getX() + ConfigUtil.getWidth(380) / 2, bg.getY() + ConfigUtil.getHeight(85), "");
        scoreLabel.setTextAlign(UILabel.Align.center);
        scoreLabel.setVisible(false);
        scoreLabel.setTextSize((int) App.getInstance().getResources().getDimension(R.dimen.layx22));
        scoreLabel.setTextColor(0xFF083142);
        addView(bg);
        addView(scoreLabel);
        addView(leftTimeLabel);
        // Keeps the panel hidden until setMasterMatchInfo supplies data.
        hideView();
    }

    /**
     * 显示比赛信息控件
     */
    public void showView() {
        bg.setVisible(true);
        scoreLabel.setVisible(true);
        leftTimeLabel.setVisible(true);

    }

    /**
     * 隐藏比赛信息控件
     */
    public void hideView() {
        bg.setVisible(false);
        scoreLabel.setVisible(false);
        leftTimeLabel.setVisible(false);
    }

    /**
     * 更新比赛信息控件
     */
    public void updateContent() {
        // matchInfo is null only if null was passed to setMasterMatchInfo.
        if (matchInfo != null) {
            String content = String.format(App.res.getString(R.string.get_score_rank), matchInfo.score, matchInfo.rank,
                    matchInfo.totalNumber);
            scoreLabel.setText(content);

            // Seconds become whole minutes by rounding: 150 s gives 2.5, rounded to 3; 90 s gives
            // 1.5, rounded to 2; 20 s gives 0.33, rounded to 0.
            int h = Math.round((float) matchInfo.leftTime / 60);
            boolean plus = false;
            // 不足一分钟时显示的是1分钟了
            if ((float) matchInfo.leftTime / 60 > 0 && h == 0) {
                plus = true;
            }
            if (plus) {
                h++;
            }
            content = String.format(App.res.getString(R.string.time_less), h);
            leftTimeLabel.setText(content);
        }
    }

    // 保存大师赛信息
    public static class MasterMatchInfo {
        // 用户id
        public int userID;
        // 得分
        public int score;
        // 位置
        public int rank;
        // 总人数
        public int totalNumber;
        // 剩余时间，单位秒,
        public int leftTime;
    }

    /**
     * The text is updated before the views are shown, so the panel never appears with old values.
     */
    public void setMasterMatchInfo(MasterMatchInfo _matchInfo) {
        this.matchInfo = _matchInfo;
        updateContent();
        showView();
        // 大师赛
        App.getRoomActivity().getToolBarManager().bt_review.setVisible(true);

        App.getRoomActivity().getTaskManager().hide();
    }

    public boolean getVisiable() {
        // Visible only when bg exists, is shown, and both Config checks equal 1.
        return bg != null && bg.isvisible() && Config.getPlatform() == 1 && Config.getGameType() == 1;
    }
}

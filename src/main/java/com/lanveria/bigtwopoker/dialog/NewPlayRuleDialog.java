/*
 * Shows a dialog that cannot be cancelled and holds the rule text for one play mode; when closed
 * it passes its room level to the game-entry step and dismisses itself. getInstance stores the
 * mode and room level directly in fields. onSaveInstanceState writes them to the bundle and
 * onActivityCreated reads them back, because a recreated fragment comes from the no-argument
 * constructor with default field values. The rule text is chosen after that restore, so it
 * reflects the saved mode.
 */
package com.lanveria.bigtwopoker.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.util.GameLevelHelper;
import com.lanveria.cdd.R;

public class NewPlayRuleDialog extends DialogFragment implements View.OnClickListener {
    /**
     * 三位玩法模式
     */
    public static final int THREE_PLAY_TYPE = 1;
    /**
     * 交换玩法模式
     */
    public static final int EXCHG_PLAY_TYPE = 2;

    /**
     * Defaults to the three-player rules. Only the exact value THREE_PLAY_TYPE selects them; any
     * other value shows the exchange rules.
     */
    private int mPlayType = THREE_PLAY_TYPE;
    private TextView ruleContent;
    private int roomLevel;
    public static NewPlayRuleDialog getInstance(int type, int roomLevel){
        NewPlayRuleDialog ruleDialog=new NewPlayRuleDialog();
        ruleDialog.mPlayType=type;
        ruleDialog.roomLevel=roomLevel;
        return ruleDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // It must be requested before the dialog's content is set, which is why it runs here.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable());
        return inflater.inflate(R.layout.new_play_rule_layout, null);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("type",mPlayType);
        outState.putInt("roomLevel",roomLevel);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Back presses and outside touches are both blocked, so the user can leave only through
        // bt_close, which runs enterGame before dismissing.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        getView().findViewById(R.id.bt_close).setOnClickListener(this);
        if(savedInstanceState!=null){
            mPlayType=savedInstanceState.getInt("type",THREE_PLAY_TYPE);
            // The current field value is the fallback, so a bundle without the key leaves
            // roomLevel as it is, which is 0 on a fresh recreation.
            roomLevel=savedInstanceState.getInt("roomLevel",roomLevel);
        }
        ruleContent = (TextView) getView().findViewById(R.id.rule_content);
        ruleContent.setText("ssss");
        if(mPlayType==THREE_PLAY_TYPE){
            ruleContent.setText(R.string.three_play_rule_txt);
        }else{
            ruleContent.setText(R.string.exchg_card_rule_txt);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_close:
                enterGame();
                this.dismiss();
                break;
        }
    }
    public void enterGame(){
        // enterGame reads roomLevel as restored in onActivityCreated, so the level survives
        // recreation of the dialog.
        GameLevelHelper.getGameByLevel(roomLevel);
        App.getHallActivity();
    }
}

/*
 * Builds the animations for a four-of-a-kind play: the straight-flush burst from
 * AnimTonghuashun.xin, plus a caption that rises for 1.5. The caption image depends on
 * RoomData.pokerType.
 */
package com.lanveria.bigtwopoker.animation;

import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.engine.Animation;
import com.lanveria.bigtwopoker.engine.UIAnimation;
import com.lanveria.bigtwopoker.engine.UIView;
import com.lanveria.bigtwopoker.engine.action.MoveBy;
import com.lanveria.bigtwopoker.manager.UserManager;
import com.lanveria.bigtwopoker.util.ConfigUtil;
import com.lanveria.cdd.R;

import java.util.ArrayList;
import java.util.List;

public class AnimTiezhi {
	private AnimTiezhi() {
	}
	/**
	 * Uses ani_sitiao_zi when pokerType is 1 and ani_tiezhi_zi otherwise. The caption starts at
	 * getY(400) and is centred on UserManager.CENTER. It moves up 100 over 1.5, which matches its
	 * single 1.5 frame.
	 */
	static UIAnimation zi() {
		UIView.Res res = null;
		if (RoomData.pokerType == 1) {
			res = UIView.Res.$(R.drawable.ani_sitiao_zi);
		} else {
			res = UIView.Res.$(R.drawable.ani_tiezhi_zi);
		}
		UIAnimation ani = new UIAnimation(0, ConfigUtil.getY(400), ConfigUtil.getWidth(83), ConfigUtil.getHeight(45), new Animation<UIView.Res>(1.5f, new UIView.Res[]{res}));
		ani.setX(UserManager.CENTER-ani.getWidth()/2.0f);
		ani.action(MoveBy.$(0f, -100f, 1.5f));
		return ani;
	}
	/**
	 * Returns two items, the burst first and the caption second.
	 */
	public static List<UIAnimation> $() {
		List<UIAnimation> list = new ArrayList<UIAnimation>();
		UIAnimation txs = AnimTonghuashun.xin();
		UIAnimation zis = zi();
		list.add(txs);
		list.add(zis);
		return list;
	}
}

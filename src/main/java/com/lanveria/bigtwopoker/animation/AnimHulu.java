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

/**
 * 出牌动画以及牌型动画 葫芦(富佬)
 */
public class AnimHulu {
	private AnimHulu() {
	}

	/**
	 * One still image held for 1.5 s while it moves up 100 units, as the four-of-a-kind text does.
	 * pokerType 1 picks the fulao image.
	 */
	static UIAnimation zi() {
		UIView.Res res = null;
		if (RoomData.pokerType == 1) {
			res = UIView.Res.$(R.drawable.ani_fulao_zi);
		} else {
			res = UIView.Res.$(R.drawable.ani_hulu_zi);
		}
		UIAnimation ani = new UIAnimation(0, ConfigUtil.getY(400), ConfigUtil.getWidth(83), ConfigUtil.getHeight(45), new Animation<UIView.Res>(1.5f, new UIView.Res[]{res}));
		ani.setX(UserManager.CENTER-ani.getWidth()/2.0f);
		ani.action(MoveBy.$(0f, -100f, 1.5f));
		return ani;
	}

	public static List<UIAnimation> $() {
		List<UIAnimation> list = new ArrayList<UIAnimation>();
		// The burst of AnimTonghuashun.xin, then this text.
		list.add(AnimTonghuashun.xin());
		list.add(zi());
		return list;
	}
}

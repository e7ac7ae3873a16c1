/*
 * Maps the numeric prop IDs 1 to 6 to enum constants and sends each to its animation builder.
 * Callers convert an ID with getFaceEnum, then call showFaceAnim2, which returns a list for every
 * constant: the wine's two-part list, or a one-element list from showFaceAnim1.
 */
package com.lanveria.bigtwopoker.animation;

import com.lanveria.bigtwopoker.engine.UIAnimation;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情类（鸡蛋、拖鞋、锄头、鲜花、红酒、扩音器）
 *
 */
public enum FaceExpression {
	FACE_EGG(1), FACE_SLIPPER(2), FACE_HOE(3), FACE_FLOWER(4), FACE_WINE(5), FACE_SPEAKER(6);

	/** 表情ID,分别对应1，2，3，4，5，6 */
	private int faceID;

	/**
	 * 构造函数
	 *
	 * @param faceID
	 *            表情ID
	 */
	FaceExpression(int faceID) {
		this.faceID = faceID;
	}

	public int getFaceID() {
		return faceID;
	}

	/**
	 * 通过表情ID获取对应的枚举值
	 *
	 * @param id
	 *            表情ID
	 * @return 对应的表情枚举
	 */
	public static FaceExpression getFaceEnum(int id) {
		// An ID outside 1 to 6 leaves this null, so callers must check the result before using it.
		FaceExpression expression = null;
		switch (id) {
		case 1:
			expression = FACE_EGG;
			break;
		case 2:
			expression = FACE_SLIPPER;
			break;
		case 3:
			expression = FACE_HOE;
			break;
		case 4:
			expression = FACE_FLOWER;
			break;
		case 5:
			expression = FACE_WINE;
			break;
		case 6:
			expression = FACE_SPEAKER;
			break;
		}
		return expression;
	}

	/**
	 * 根据对应的表情枚举显示对应的表情动画
	 *
	 * @param fromClientID
	 *            发起方的客户端座位号
	 * @param toClientId
	 *            被攻击方的客户端座位号
	 */
	private UIAnimation showFaceAnim1(int fromClientID, int toClientId) {
		UIAnimation faceAnim = null;
		// 只处理 鸡蛋, 拖鞋, 锄头, 鲜花, 扩音器
		switch (this) {
		case FACE_EGG:
			faceAnim = AnimEgg.$(fromClientID, toClientId);
			break;
		case FACE_SLIPPER:
			faceAnim = AnimSlipper.$(fromClientID, toClientId);
			break;
		case FACE_HOE:
			faceAnim = AnimHoe.$(fromClientID, toClientId);
			break;
		case FACE_FLOWER:
			faceAnim = AnimFlowers.$(fromClientID, toClientId);
			break;
		case FACE_SPEAKER:
			faceAnim = AnimSpeaker.$(fromClientID, toClientId);
			break;
		// FACE_WINE lands here and yields null; showFaceAnim2 handles wine itself, so that call
		// never takes this path.
		default:
			break;
		}

		return faceAnim;
	}

	/**
	 * 根据对应的表情枚举显示对应的表情动画
	 *
	 * @param fromClientID
	 *            发起方的客户端座位号
	 * @param toClientId
	 *            被攻击方的客户端座位号
	 */
	public List<UIAnimation> showFaceAnim2(int fromClientID, int toClientId) {
		List<UIAnimation> faceAnim = null;
		switch (this) {
		case FACE_WINE:
			// 红酒动画
			faceAnim = AnimWine.$(fromClientID, toClientId);
			break;
		default:
			// Wrapping gives callers one return type for both the two-animation wine effect and
			// the single-animation props.
			faceAnim = new ArrayList<UIAnimation>();
			faceAnim.add(showFaceAnim1(fromClientID, toClientId));
			break;
		}
		return faceAnim;
	}
}

/*
 * Converts between three ways of naming a chat expression: the small button drawable a player
 * taps, the animated gif drawable that is shown, and a numeric id sent to or received from the
 * server. Each set keeps a button array and a gif array in the same order, so index i of one
 * matches index i of the other. Server ids are built from a set offset plus the index;
 * changeServerGifIdToLocal decodes them and changeLocalGifIdToServer searches the gif arrays to
 * encode them. changeButtonId2GifId turns a tapped button straight into its gif without using the
 * server form.
 */
package com.lanveria.bigtwopoker.gif;

import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.util.ConfigUtil;
import com.lanveria.cdd.R;

public class ExpressionConstants {
	/**
	 * Computed once, when the class is first loaded, from ConfigUtil with a base of 165; the
	 * height on the next line is computed the same way.
	 */
	public static final int GIFVIEW_WIDTH = ConfigUtil.getWidth(165);
	public static final int GIFVIEW_HIGH = ConfigUtil.getHeight(165);
	/**
	 * Same order as expression_Q_gifs, so expression_button3 at index 2 pairs with expression3 at
	 * index 2.
	 */
	public static final int expression_Q_buttons[] = {
					R.drawable.expression_button1,R.drawable.expression_button2,
					R.drawable.expression_button3,R.drawable.expression_button4,
					R.drawable.expression_button5,R.drawable.expression_button6,
					R.drawable.expression_button7,R.drawable.expression_button8,
					R.drawable.expression_button9,R.drawable.expression_button10,
					R.drawable.expression_button11};
			
	/**
	 * Index i has server id i + 1, so the 11 entries use ids 1 to 11.
	 */
	public static final int expression_Q_gifs[] = {R.drawable.expression1,
					R.drawable.expression2,R.drawable.expression3,R.drawable.expression4,
					R.drawable.expression5,R.drawable.expression6,R.drawable.expression7,
					R.drawable.expression8,R.drawable.expression9,R.drawable.expression10,
					R.drawable.expression11};
	public static final int expression_m_buttons[] = {
					R.drawable.expression_m_button1,R.drawable.expression_m_button2,
					R.drawable.expression_m_button3,R.drawable.expression_m_button4,
					R.drawable.expression_m_button5,R.drawable.expression_m_button6,
					R.drawable.expression_m_button7,R.drawable.expression_m_button8,
					R.drawable.expression_m_button9,R.drawable.expression_m_button10,
					R.drawable.expression_m_button11};
			
	/**
	 * Index i has server id 257 + i, so ids 257 to 267.
	 */
	public static final int expression_m_gifs[] = {R.drawable.expression_m1,
					R.drawable.expression_m2,R.drawable.expression_m3,R.drawable.expression_m4,
					R.drawable.expression_m5,R.drawable.expression_m6,R.drawable.expression_m7,
					R.drawable.expression_m8,R.drawable.expression_m9,R.drawable.expression_m10,
					R.drawable.expression_m11};
	public static final int expression_happybaby_b_buttons[] = {
		R.drawable.happybaby_b_button1,R.drawable.happybaby_b_button2,
		R.drawable.happybaby_b_button3,R.drawable.happybaby_b_button4,
		R.drawable.happybaby_b_button5,R.drawable.happybaby_b_button6,
		R.drawable.happybaby_b_button7,R.drawable.happybaby_b_button8,
		R.drawable.happybaby_b_button9,R.drawable.happybaby_b_button10,
		R.drawable.happybaby_b_button11};
	
	/**
	 * Index i has server id 65537 + i; it has 11 entries to match expression_happybaby_b_buttons.
	 */
	public static final int expression_happybaby_gifs[] = {R.drawable.happybaby1,
		R.drawable.happybaby2,R.drawable.happybaby3,R.drawable.happybaby4,
		R.drawable.happybaby5,R.drawable.happybaby6,R.drawable.happybaby7,
		R.drawable.happybaby8,R.drawable.happybaby9,R.drawable.happybaby10,
		R.drawable.happybaby11};
	public static final int exp3_btn[] = {R.drawable.exp3_btn1,R.drawable.exp3_btn2,R.drawable.exp3_btn3
				,R.drawable.exp3_btn4,R.drawable.exp3_btn5,R.drawable.exp3_btn6,
				R.drawable.exp3_btn7,R.drawable.exp3_btn8};
	/**
	 * Index i has server id 262145 + i, so the 8 entries use 262145 to 262152.
	 */
	public static final int exp3_gif[] = {R.drawable.exp3_1,R.drawable.exp3_2,R.drawable.exp3_3
				,R.drawable.exp3_4,R.drawable.exp3_5,R.drawable.exp3_6,
				R.drawable.exp3_7,R.drawable.exp3_8};
	public static final int spring_btn[] = {R.drawable.spring_btn1,R.drawable.spring_btn2,R.drawable.spring_btn3
		,R.drawable.spring_btn4,R.drawable.spring_btn5,R.drawable.spring_btn6,
		R.drawable.spring_btn7,R.drawable.spring_btn8};
	/**
	 * Index i has server id 1048577 + i, so 1048577 to 1048584; each set's offset is one above
	 * 256, 65536, 262144 or 1048576.
	 */
	public static final int spring_gif[] = {R.drawable.spring_gif1,R.drawable.spring_gif2,R.drawable.spring_gif3
		,R.drawable.spring_gif4,R.drawable.spring_gif5,R.drawable.spring_gif6,
		R.drawable.spring_gif7,R.drawable.spring_gif8};
	
	
	
	/**
	 * 服务器传入的表情资源id
	 * @param gid 服务器传入的表情资源id
	 * @return 获取对应的本地表情id
	 */
	public static int changeServerGifIdToLocal(int gid)
	{
		// Stays -1 when no branch matches, for example gid 256, which fails both the first and
		// second tests.
		int gif_id = -1;
		try {
			// Example: gid 3 gives index 2, expression3. A gid of 0 or below also passes here, and
			// its negative index throws; the catch below then leaves -1.
			if(gid < 256 && gid - 1 < ExpressionConstants.expression_Q_gifs.length){
				gif_id = ExpressionConstants.expression_Q_gifs[gid-1];
			}else if(gid > 256 && gid < 512 && gid - 257 < ExpressionConstants.expression_m_gifs.length){
				gif_id = ExpressionConstants.expression_m_gifs[gid-257];
			}else if(gid > 65536 && gid  - 65537 < ExpressionConstants.expression_happybaby_gifs.length){
				gif_id = ExpressionConstants.expression_happybaby_gifs[gid-65537];
			}else if(gid > 262144 && gid  - 262145 < ExpressionConstants.exp3_gif.length){
				gif_id = ExpressionConstants.exp3_gif[gid-262145];
			}else if(gid > 1048576 && gid  - 1048577 < ExpressionConstants.spring_gif.length){
				gif_id = ExpressionConstants.spring_gif[gid-1048577];
			}
		} catch (Exception e) {
			// Any exception is logged and swallowed, so the caller only sees -1.
			Log.e(ExpressionConstants.class.getSimpleName(), e);
		}
		return gif_id;
				
	}
	
	/**
	 * Inverse of changeServerGifIdToLocal: it searches the gif arrays in set order and returns
	 * offset plus index for the first match, for example expression_m2 at index 1 gives 258.
	 * Button drawables are not searched, so passing one returns -1.
	 */
	public static int changeLocalGifIdToServer(int gif_id)
	{
		int lenQ = ExpressionConstants.expression_Q_gifs.length;
		int lenM = ExpressionConstants.expression_m_gifs.length;
		int lenB = ExpressionConstants.expression_happybaby_gifs.length;
		int lenC = ExpressionConstants.exp3_gif.length;
		int lenD = ExpressionConstants.spring_gif.length;
		try {
			for ( int i = 0 ; i < lenQ ; i ++ ){
				if(gif_id == ExpressionConstants.expression_Q_gifs[i])
				{
					return i+1;
				}
			}
			
			// Each loop returns as soon as it matches, so a later set is checked only when no
			// earlier set holds the id.
			for ( int i = 0 ; i < lenM ; i ++ ){
				if(gif_id == ExpressionConstants.expression_m_gifs[i])
				{
					return i+257;
				}
			}
			
			for ( int i = 0 ; i < lenB ; i ++ ){
				if(gif_id == ExpressionConstants.expression_happybaby_gifs[i])
				{
					return 65537+i;
				}
			}
			
			for ( int i = 0 ; i < lenC ; i ++ ){
				if(gif_id == ExpressionConstants.exp3_gif[i])
				{
					return 262145+i;
				}
			}
			for ( int i = 0 ; i < lenD ; i ++ ){
				if(gif_id == ExpressionConstants.spring_gif[i])
				{
					return 1048577+i;
				}
			}
		} catch (Exception e) {
			Log.e(ExpressionConstants.class.getSimpleName(), e);
		}
		// Reached when the id is in none of the five gif arrays.
		return -1;
	}
	
	/**
	 * 将按钮 对应的图转成 动态资源 
	 */
	public static int changeButtonId2GifId(int buttonExpressionId)
	{
		// Stays 0 for any id without a case, unlike the -1 the server conversions return.
		int gifId = 0;
		// Covers all 49 button drawables (11 each for Q, m and happybaby, 8 each for exp3 and
		// spring). Case labels must be compile-time constants, so these R fields have to stay
		// constant expressions.
		switch (buttonExpressionId) {
		case R.drawable.exp3_btn1:
			gifId = R.drawable.exp3_1;
			break;
		case R.drawable.exp3_btn2:
			gifId = R.drawable.exp3_2;
			break;
		case R.drawable.exp3_btn3:
			gifId = R.drawable.exp3_3;
			break;
		case R.drawable.exp3_btn4:
			gifId = R.drawable.exp3_4;
			break;
		case R.drawable.exp3_btn5:
			gifId = R.drawable.exp3_5;
			break;
		case R.drawable.exp3_btn6:
			gifId = R.drawable.exp3_6;
			break;
		case R.drawable.exp3_btn7:
			gifId = R.drawable.exp3_7;
			break;
		case R.drawable.exp3_btn8:
			gifId = R.drawable.exp3_8;
			break;
		case R.drawable.expression_button1:
			gifId = R.drawable.expression1;
			break;
		case R.drawable.expression_button10:
			gifId = R.drawable.expression10;
			break;
		case R.drawable.expression_button11:
			gifId = R.drawable.expression11;
			break;
		case R.drawable.expression_button2:
			gifId = R.drawable.expression2;
			break;
		case R.drawable.expression_button3:
			gifId = R.drawable.expression3;
			break;
		case R.drawable.expression_button4:
			gifId = R.drawable.expression4;
			break;
		case R.drawable.expression_button5:
			gifId = R.drawable.expression5;
			break;
		case R.drawable.expression_button6:
			gifId = R.drawable.expression6;
			break;
		case R.drawable.expression_button7:
			gifId = R.drawable.expression7;
			break;
		case R.drawable.expression_button8:
			gifId = R.drawable.expression8;
			break;
		case R.drawable.expression_button9:
			gifId = R.drawable.expression9;
			break;
		case R.drawable.expression_m_button1:
			gifId = R.drawable.expression_m1;
			break;
		case R.drawable.expression_m_button10:
			gifId = R.drawable.expression_m10;
			break;
		case R.drawable.expression_m_button11:
			gifId = R.drawable.expression_m11;
			break;
		case R.drawable.expression_m_button2:
			gifId = R.drawable.expression_m2;
			break;
		case R.drawable.expression_m_button3:
			gifId = R.drawable.expression_m3;
			break;
		case R.drawable.expression_m_button4:
			gifId = R.drawable.expression_m4;
			break;
		case R.drawable.expression_m_button5:
			gifId = R.drawable.expression_m5;
			break;
		case R.drawable.expression_m_button6:
			gifId = R.drawable.expression_m6;
			break;
		case R.drawable.expression_m_button7:
			gifId = R.drawable.expression_m7;
			break;
		case R.drawable.expression_m_button8:
			gifId = R.drawable.expression_m8;
			break;
		case R.drawable.expression_m_button9:
			gifId = R.drawable.expression_m9;
			break;
		case R.drawable.happybaby_b_button1:
			gifId = R.drawable.happybaby1;
			break;
		case R.drawable.happybaby_b_button10:
			gifId = R.drawable.happybaby10;
			break;
		case R.drawable.happybaby_b_button11:
			gifId = R.drawable.happybaby11;
			break;
		case R.drawable.happybaby_b_button2:
			gifId = R.drawable.happybaby2;
			break;
		case R.drawable.happybaby_b_button3:
			gifId = R.drawable.happybaby3;
			break;
		case R.drawable.happybaby_b_button4:
			gifId = R.drawable.happybaby4;
			break;
		case R.drawable.happybaby_b_button5:
			gifId = R.drawable.happybaby5;
			break;
		case R.drawable.happybaby_b_button6:
			gifId = R.drawable.happybaby6;
			break;
		case R.drawable.happybaby_b_button7:
			gifId = R.drawable.happybaby7;
			break;
		case R.drawable.happybaby_b_button8:
			gifId = R.drawable.happybaby8;
			break;
		case R.drawable.happybaby_b_button9:
			gifId = R.drawable.happybaby9;
			break;
		case R.drawable.spring_btn1:
			gifId = R.drawable.spring_gif1;
			break;
		case R.drawable.spring_btn2:
			gifId = R.drawable.spring_gif2;
			break;
		case R.drawable.spring_btn3:
			gifId = R.drawable.spring_gif3;
			break;
		case R.drawable.spring_btn4:
			gifId = R.drawable.spring_gif4;
			break;
		case R.drawable.spring_btn5:
			gifId = R.drawable.spring_gif5;
			break;
		case R.drawable.spring_btn6:
			gifId = R.drawable.spring_gif6;
			break;
		case R.drawable.spring_btn7:
			gifId = R.drawable.spring_gif7;
			break;
		case R.drawable.spring_btn8:
			gifId = R.drawable.spring_gif8;
			break;
		}
		return gifId;
	}
	
	
}

/*
 * Thin wrappers over View's layer-type and drawing-cache setters; setLayerType passes no Paint.
 */
package com.lanveria.bigtwopoker.util;

import android.view.View;

/**
 * View 的绘制缓存设置
 */
public class ViewCompat {

	public static void setLayerType(View view, int layerType) {
		view.setLayerType(layerType, null);
	}

	public static void setCacheDrawBitmap(View view, boolean enabled) {
		view.setDrawingCacheEnabled(enabled);
	}
}

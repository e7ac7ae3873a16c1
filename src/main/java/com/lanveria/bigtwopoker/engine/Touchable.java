package com.lanveria.bigtwopoker.engine;

/**
 * Something the InputProcessor hands touches to. The one with the highest layer index that hits
 * the DOWN point takes the gesture.
 */
public interface Touchable {

	boolean hit(float x, float y);

	void touchDown(InputProcessor.TouchEvent event, float x, float y);

	void touchMoved(InputProcessor.TouchEvent event, float x, float y);

	void touchUp(InputProcessor.TouchEvent event, float x, float y);

	int getLayerIndex();
}

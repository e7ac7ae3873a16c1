/*
 * Draws its views through Manager.draw, then lets an optional ScreenSizeAction work on the same
 * canvas.
 */
package com.lanveria.bigtwopoker.manager;

import android.graphics.Canvas;

import com.lanveria.bigtwopoker.engine.Manager;
import com.lanveria.bigtwopoker.engine.Stage;
import com.lanveria.bigtwopoker.engine.action.ScreenSizeAction;

public class CanvasManager extends Manager {

	public CanvasManager(Stage stage) {
		super(stage);
	}
	
	ScreenSizeAction screenSizeAction;
	
	public void setScreenSizeAction(ScreenSizeAction action){
		this.screenSizeAction = action;
	}
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		// Null until setScreenSizeAction is called; it runs after the views are drawn.
		if(screenSizeAction != null) {
			screenSizeAction.action(canvas);
		}
		canvas.save();
		canvas.restore();
		
	}

}

/*
 * Base activity for the game screen. onCreate builds a full-screen translucent GameSurfaceView, an
 * InputProcessor bound to it and the shared Game state. onResume starts the view's draw thread and
 * onPause stops it. The draw thread calls render each frame, and render is where queued touches
 * are dispatched, so a subclass overriding render must call it through to keep touch input
 * working.
 */
package com.lanveria.bigtwopoker.engine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.Window;
import android.view.WindowManager;

import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.activity.BaseActivity;
import com.lanveria.cdd.R;

public abstract class GameApplication extends BaseActivity implements GameSurfaceView.ApplicationListener{
	protected GameSurfaceView surfaceView = null;
	protected PowerManager.WakeLock wakeLock = null;
	protected InputProcessor input;
	protected Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//全屏幕
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		//保持运行
		PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "GameApplication");

		//画布
		surfaceView = new GameSurfaceView(this);
		surfaceView.setZOrderOnTop(true);
		surfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
		surfaceView.setKeepScreenOn(true);
		
		//handler
		handler = new Handler();

		//event
		input = new InputProcessor(surfaceView);
		
		//gameInfo
		Game.init(this);

		setContentView(surfaceView);

		Thread.currentThread().setName("GameApplicationThread");
		
		//设置手机按键音量调节直接控制音乐 
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}
	
	protected void drawFPS(boolean drawFPS) {
		surfaceView.drawFPS(drawFPS);
	}

	@Override
	public boolean isClosing()
	{
		// GameSurfaceView reads this when its surface is destroyed, so ResourcePool is cleared
		// only when the activity is finishing, not on a plain pause.
		return isFinishing();
	}

	@Override
	protected void onResume() {
		super.onResume();
		surfaceView.startDrawThread();
	}
	
	@Override
	public void render(Canvas g) {
		input.processTouchEvents();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		Log.d(getClass().getSimpleName(), "gameApplication.onPause");
		// Joins the draw thread, so no frame is rendered after onPause returns.
		surfaceView.stopDrawThread();
	}
	
	public void exit() {
		finish();
	}
	
	@Override
	public void setActivityBg() {
		getWindow().setBackgroundDrawableResource(R.drawable.room_bg);
	}
}

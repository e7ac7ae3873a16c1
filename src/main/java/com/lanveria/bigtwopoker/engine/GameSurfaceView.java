/*
 * Runs a dedicated draw thread that loops while running is true. Each pass locks the surface
 * canvas, calls Game.onDraw, runs the runnables queued in Game.runables and clears the canvas to
 * transparent. It then hands the canvas to the listener's render, optionally stamps the FPS, posts
 * the frame and sleeps to hold about 25 frames per second. The thread is started from onResume and
 * surfaceCreated, and stopped and joined from onPause and surfaceDestroyed. The listener must be
 * set before the surface exists, because render and isClosing are called on it unchecked.
 */
package com.lanveria.bigtwopoker.engine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lanveria.bigtwopoker.Log;

import java.util.ArrayList;
import java.util.List;

public class GameSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
	ApplicationListener app;
	private DrawThread drawThread;
	volatile boolean running = false;
	private boolean drawFPS = false;
	private final List<Runnable> runnables = new ArrayList<Runnable>();
	private PaintFlagsDrawFilter drawFilter;
	/**
	 * Target frame time in seconds; 0.04 caps the loop near 25 frames per second.
	 */
	private static final float secondPerFrame = 0.04F;

	public interface Drawable{
		void draw(Canvas canvas);
	}
	
	public interface ApplicationListener{
		void render(Canvas g);
		boolean isClosing();
	}
	
	public GameSurfaceView(Context context) {
		super(context);
		if(context instanceof ApplicationListener)
		{
			setApplicationListener((ApplicationListener)context);
		}
		getHolder().addCallback(this);
		drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	}
	
	public void setApplicationListener(ApplicationListener app)
	{
		this.app = app;
	}
	
	public void drawFPS(boolean drawFPS)
	{
		this.drawFPS = drawFPS;
	}
	
	void startDrawThread()
	{
		Log.d(getClass().getSimpleName(), "startDrawThread");
		running = true;
		// onResume and surfaceCreated both call this, so the null check keeps it to a single
		// thread.
		if(drawThread == null)
		{
			drawThread = new DrawThread();
			drawThread.start();
		}
	}
	
	void stopDrawThread()
	{
		Log.d(getClass().getSimpleName(), "stopDrawThread");
		running = false;
		if(drawThread != null)
		{
			try {
				// Waits for the loop to see running turn false and finish its current frame;
				// running is volatile, so the draw thread sees the change.
				drawThread.join();
			} catch (Exception e) {
				Log.e(getClass().getSimpleName(), e);
			}
		}
		drawThread = null;
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		System.out.println("surfaceChanged");
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		System.out.println("surfaceCreated");
		startDrawThread();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.d(getClass().getSimpleName(), "gameSurfaceView.surfaceDestroyed");
		Log.d(getClass().getSimpleName(), "thread:" + Thread.currentThread().getName());
		stopDrawThread();
		if(app.isClosing())
		{
			ResourcePool.clear();
		}
	}
	
	class DrawThread extends Thread{
		Paint paint = new Paint();
		public DrawThread() {
			Log.d(getClass().getSimpleName(), "DrawThread.constructor");
			running = true;
			paint.setColor(Color.RED);
			paint.setTextSize(25);
			paint.setAntiAlias(true);
			paint.setStyle(Paint.Style.FILL);
		}
		
		@Override
		public void run() {
			super.run();
			Canvas canvas = null;
			Log.d(DrawThread.this, "gameSurfaceView开始");
			while(running)
			{
				long frameStart = SystemClock.uptimeMillis();
				SurfaceHolder holder = getHolder();
				
				// With no valid surface, the loop retries at once without sleeping.
				if(holder == null || !holder.getSurface().isValid()) continue;
				canvas = holder.lockCanvas();
				if(canvas != null)
				{
					Game.onDraw();
					// The shared queue is copied and emptied under its lock, so other threads can
					// keep posting while these run outside it.
					runnables.clear();
					synchronized(Game.runables)
					{
						runnables.addAll(Game.runables);
						Game.runables.clear();
					}
					for(Runnable runnable : runnables)
					{
						try
						{
							// Each runnable is isolated, so one that throws is logged and the rest
							// still run this frame.
							runnable.run();
						}
						catch (Throwable e)
						{
							Log.e(GameSurfaceView.class.getSimpleName(), e);
						}
					}
					canvas.setDrawFilter(drawFilter);
					// Clears to full transparency because the surface is translucent and on top,
					// so the previous frame would otherwise show through.
					canvas.drawColor(0, PorterDuff.Mode.CLEAR);
					try
					{
						app.render(canvas);
					}
					catch (Exception e)
					{
						Log.e(this, "绘制线程异常");
						Log.e(this, e);
					}
					if(drawFPS)
					{
						// Rendering leaves the last view's matrix on the canvas, so it is reset to
						// draw the counter in screen coordinates.
						canvas.setMatrix(null);
						canvas.drawText(Game.getFPS() + "", 0, 25, paint);
					}
					holder.unlockCanvasAndPost(canvas);
					// Example: a 15 ms frame gives delta 0.015, so the thread sleeps (0.04 -
					// 0.015) * 1000 = 25 ms; frames longer than 40 ms do not sleep.
					float delta = (SystemClock.uptimeMillis() - frameStart) / 1000f;
					if (delta < secondPerFrame) {
						int sleepTime = (int) ((secondPerFrame - delta) * 1000);
						SystemClock.sleep(sleepTime);
					}
				}
			}
			Log.d(this, "gameSurfaceView结束");
		}
	}
}

/*
 * Picks which key frame to show for an elapsed time. The time is divided by the frame duration to
 * get a raw index, and the current play mode then maps that index into the list. It does this by
 * clamping, wrapping, mirroring, reversing or picking at random. The play mode is mutable state:
 * the two-argument getKeyFrame rewrites it before delegating, so later one-argument calls keep the
 * converted mode.
 */
package com.lanveria.bigtwopoker.engine;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Animation<T> {
	public final float frameDuration;
	public final float animationDuration;

	final List<T> keyFrames;

	public static final int NORMAL = 0;
	public static final int REVERSED = NORMAL + 1;
	public static final int LOOP = REVERSED + 1;					// 横向循环播放
	public static final int LOOP_REVERSED = LOOP + 1;
	public static final int LOOP_PINGPONG = LOOP_REVERSED + 1;		// 首尾循环播放
	public static final int LOOP_RANDOM = LOOP_PINGPONG + 1;		// 随机循环播放

	private static final Random RANDOM = new Random();

	private int playMode = NORMAL;

	public Animation(float frameDuration, List<T> keyFrames) {
		this.frameDuration = frameDuration;
		this.animationDuration  = keyFrames.size() * frameDuration;
		// The caller's list is kept by reference, so frames added later can be returned but are
		// not counted in the precomputed animationDuration.
		this.keyFrames = keyFrames;
		this.playMode = NORMAL;
	}
	
	public Animation(float frameDuration, List<T> keyFrames, int playType) {
		this.frameDuration = frameDuration;
		this.animationDuration  = keyFrames.size() * frameDuration;
		this.keyFrames = keyFrames;
		this.playMode = playType;
	}

	public Animation(float frameDuration, T...keyFrames) {
		this.frameDuration = frameDuration;
		this.animationDuration = keyFrames.length * frameDuration;

		this.keyFrames = new ArrayList<T>(keyFrames.length);
		
		for(T keyFrame : keyFrames)
		{
			this.keyFrames.add(keyFrame);
		}
		
		this.playMode = NORMAL;
	}

	public T getKeyFrame(float stateTime, boolean looping) {
		// The switch is permanent: NORMAL becomes LOOP and REVERSED becomes LOOP_REVERSED. Going
		// back with looping false maps LOOP_REVERSED to REVERSED and every other looping mode,
		// LOOP_PINGPONG and LOOP_RANDOM included, to NORMAL.
		if (looping && (playMode == NORMAL || playMode == REVERSED)) {
			if (playMode == NORMAL)
				playMode = LOOP;
			else
				playMode = LOOP_REVERSED;
		}
		else if (!looping && !(playMode == NORMAL || playMode == REVERSED)) {
			if (playMode == LOOP_REVERSED)
				playMode = REVERSED;
			else
				playMode = NORMAL;
		}
		return getKeyFrame(stateTime);
	}

	public T getKeyFrame(float stateTime){
		// Example with 4 frames of 0.1 and stateTime 0.55: raw index 5 gives 3 in NORMAL, 1 in
		// LOOP, 2 in LOOP_REVERSED and 0 in REVERSED. In LOOP_PINGPONG it also gives 2, because 5
		// % 8 = 5 is mirrored to 4 - 1 - 1.
		int frameNumber = (int)(stateTime / frameDuration);
		int numberCount = keyFrames.size();
		switch (playMode) {
			case NORMAL:
				frameNumber = Math.min(numberCount - 1, frameNumber);
				break;
			case LOOP:
				frameNumber = frameNumber % numberCount;
				break;
			case LOOP_PINGPONG:
				frameNumber = frameNumber % (numberCount * 2);
				// The end frames show twice per cycle, so 4 frames play 0,1,2,3,3,2,1,0.
				if (frameNumber >= numberCount)
					frameNumber = numberCount - 1 - (frameNumber - numberCount);
				break;
			case LOOP_RANDOM:
				// stateTime is ignored, so each call can return a different frame.
				frameNumber = RANDOM.nextInt(numberCount);
				break;
			case LOOP_REVERSED:
				frameNumber = frameNumber % numberCount;
				frameNumber = numberCount - frameNumber - 1;
				break;
			case REVERSED:
				frameNumber = Math.max(numberCount - frameNumber - 1, 0);
				break;
			default:
				frameNumber = Math.min(numberCount - 1, frameNumber);
		}
		return keyFrames.get(frameNumber);
	}

	public void setPlayMode(int playMode)
	{
		this.playMode = playMode;
	}

	public int getPlayMode() {
		return playMode;
	}

	public boolean isAnimationFinished (float stateTime) {
		// Uses the current list size; looping modes keep returning frames after this turns true.
		return stateTime >= keyFrames.size() * frameDuration;
	}
}

/*
 * Maps names to sounds loaded into one SoundPool and plays them by name.
 */
package com.selmezo.eat.ui;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

/**
 * 音效管理：按名字加载和播放短音效
 */
public class SoundManager {

	private Context mContext;
	private SoundPool mSoundPool;
	private HashMap<String, Integer> mSoundMap = new HashMap<String, Integer>();

	public SoundManager(Context context) {
		mContext = context;
		// At most four sounds play at once, on the music stream.
		mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
	}

	/**
	 * 加载音效资源
	 */
	public void addSound(String name, int resId) {
		// Loading is asynchronous, so playing right after adding may be silent. Adding an existing
		// name replaces its id without unloading the old sound.
		mSoundMap.put(name, mSoundPool.load(mContext, resId, 1));
	}

	/**
	 * 播放音效，未加载的名字不播放
	 */
	public void playSound(String name) {
		Integer soundId = mSoundMap.get(name);
		if (soundId != null) {
			// Plays at full volume on both channels, priority 1, with no loop and at normal rate.
			mSoundPool.play(soundId, 1, 1, 1, 0, 1f);
		}
	}
}

/*
 * Plays the system focus-navigation sound through one instance created on first use, which keeps
 * the AudioManager taken from the application context. FocusedSoundProxy calls it whenever a view
 * gains focus.
 */
package com.lorvirel.edu.lexue.frontend.util;

import android.content.Context;
import android.media.AudioManager;

/**
 * 焦点音效
 */
public class SoundUtil {
	private static SoundUtil instance;
	private final AudioManager mAudioManager;

	private SoundUtil(Context context) {
		mAudioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
	}

	public static SoundUtil getInstance(Context context) {
		if (instance == null) {
			instance = new SoundUtil(context);
		}
		return instance;
	}

	public void playFocusSound() {
		mAudioManager.playSoundEffect(AudioManager.FX_FOCUS_NAVIGATION_DOWN);
	}
}

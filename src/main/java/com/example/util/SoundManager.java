/*
 * Loads nine sound clips into one SoundPool when constructed and plays them by slot index, only
 * while FrozenBubble.getSoundOn() is true, at the music stream's current volume. cleanUp releases
 * the pool and clears every field, so no method may be called after it.
 */
package com.example.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.misavio.bubbleshooter.R;

public class SoundManager {

	private SoundPool soundPool;
	private int[] soundIds;
	Context context;

	public SoundManager(Context ctx) {
		context = ctx;
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		// Slots 0 to 8 are the only indexes playSound accepts; any other index throws
		// ArrayIndexOutOfBoundsException.
		soundIds = new int[9];
		soundIds[0] = soundPool.load(context, R.raw.applause, 1);
		soundIds[1] = soundPool.load(context, R.raw.lose, 1);
		soundIds[2] = soundPool.load(context, R.raw.launch, 1);
		soundIds[3] = soundPool.load(context, R.raw.destroy_group, 1);
		soundIds[4] = soundPool.load(context, R.raw.rebound, 1);
		soundIds[5] = soundPool.load(context, R.raw.stick, 1);
		soundIds[6] = soundPool.load(context, R.raw.hurry, 1);
		soundIds[7] = soundPool.load(context, R.raw.newroot_solo, 1);
		soundIds[8] = soundPool.load(context, R.raw.noh, 1);
	}

	public final void playSound(int id) {

		if (FrozenBubble.getSoundOn()) {

			AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			float curVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
			float maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// Ratio of current to maximum stream volume, used for both channels, e.g. 6 of 15
			// gives 0.4.
			final float volumeOutput = curVolume / maxVolume;
			soundPool.play(soundIds[id], volumeOutput, volumeOutput, 1, 0, 1.0f);
		}
	}

	public final void cleanUp() {

		soundIds = null;
		context = null;

		soundPool.release();
		soundPool = null;

	}
}

/*
 * State lives in one static field, so every screen and test in the process sees the same value.
 */
package com.example.util;

/**
 * The game's sound setting: on at first, turned over by the switch on the game screen.
 */
public class FrozenBubble {

	private static boolean soundOn = true;

	public static boolean getSoundOn() {
		return soundOn;
	}

	public static void setSoundOn(boolean on) {
		soundOn = on;
	}
}

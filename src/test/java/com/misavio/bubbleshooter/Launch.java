/*
 * Drives the real launch path under Robolectric and saves a picture of the first menu screen.
 * setup takes each activity through create, start and resume, so the menu is laid out before it is
 * drawn.
 */
package com.misavio.bubbleshooter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The host's part, as `mvn -B test -Dtest=Launch`: starts MyApplication and Splash as Android
 * does, follows the intent Splash sends, and writes that screen to target/launch.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
	@Test
	public void launch() throws Exception {
		Activity splash = Robolectric.buildActivity(Splash.class).setup().get();
		// This is the intent Splash passed to startActivity; Robolectric records it instead of
		// starting anything.
		Intent next = shadowOf(splash).getNextStartedActivity();
		View screen = Robolectric.buildActivity(MainActivity.class, next).setup().get().getWindow().getDecorView();
		// Width and height come from the layout done by setup. NATIVE graphics mode makes draw
		// produce real pixels.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new android.graphics.Canvas(bitmap));
		// FileOutputStream needs the target folder to exist, which a Maven build creates.
		try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Started " + next.getComponent().getShortClassName() + "; its screen: target/launch.png");
	}
}

/*
 * Checks that a fresh install's launcher, followed through the screens it opens by itself, ends on
 * the guide screen, then draws that screen into target/start.png and prints its class, shown texts
 * and the picture's path.
 */
package com.belrevex.teamun;

import android.app.Activity;

import com.belrevex.teamun.module.login.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import static org.junit.Assert.assertTrue;

/** The start: the launcher opens the guide on a fresh install, drawn with its resources. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	@Test
	public void launcherShowsGuideOnFreshInstall() throws Exception {
		System.out.println("back-end stand-in: " + Backend.start().url());
		Activity shown = StartApp.launch();
		assertTrue(shown instanceof GuideActivity);
		// The picture is drawn at 480 by 800 pixels; the test passes only if the written file is
		// not empty.
		File png = StartApp.picture(shown, new File("target/start.png"));
		System.out.println("first screen: " + shown.getClass().getSimpleName() + " " + StartApp.texts(shown));
		System.out.println("picture: " + png.getPath());
		assertTrue(png.length() > 0);
	}
}

package com.selrorio.engine;

import android.graphics.PixelFormat;

import com.android.vending.billing.PlayStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the game under Robolectric, its Android host, with the Play Store's billing stand-in and the
 * main expansion file installed, lays the surface out at 1280x720 in RGBA_8888 and prints the log.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {

	@Test
	public void start() throws Exception {
		GameHost.launch(true, new PlayStore(RuntimeEnvironment.getApplication()));
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			System.out.println(item.tag + ": " + item.msg);
		}
	}
}

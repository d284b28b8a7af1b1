/*
 * Checks the DDNAWrapper that GameActivity creates and initialises during launch. The wrapper
 * keeps one user id across repeated Initialise calls and records events only between Initialise
 * and Stop. After Stop, the user id is empty. It does not start when the environment key is empty.
 */
package com.selrorio.pocketages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.deltadna.android.sdk.EventBuilder;
import com.selrorio.engine.GameHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

	@Test
	public void startsWithAUserIdThatStays() throws Exception {
		DDNAWrapper analytics = GameHost.launch(true, null).get().mDDNA;
		String userId = analytics.GetUserId();

		assertTrue(analytics.IsInitialised());
		assertFalse(userId.isEmpty());
		// A second Initialise still returns true and keeps the same user id.
		assertTrue(analytics.Initialise());
		assertEquals(userId, analytics.GetUserId());
	}

	@Test
	public void recordsEventsOnlyWhileStarted() throws Exception {
		DDNAWrapper analytics = GameHost.launch(true, null).get().mDDNA;

		assertTrue(analytics.RecordEvent("gameStarted", new EventBuilder()));
		assertTrue(GameHost.log("deltaDNA").contains("Recorded gameStarted for " + analytics.GetUserId()));
		analytics.Stop();
		assertFalse(analytics.RecordEvent("gameEnded", new EventBuilder()));
		// Once stopped, the wrapper refuses events and returns an empty user id rather than null.
		assertEquals("", analytics.GetUserId());
	}

	@Test
	public void doesNotStartWithoutAnEnvironmentKey() throws Exception {
		GameActivity game = GameHost.launch(true, null).get();
		game.mDDNA.Stop();
		DDNAWrapper analytics = new DDNAWrapper(game.getApplication(), "", game.getString(R.string.ddna_collect_url),
				game.getString(R.string.ddna_engage_url), "");

		// An empty environment key makes Initialise fail, and recording is then refused.
		assertFalse(analytics.Initialise());
		assertFalse(analytics.RecordEvent("gameStarted", new EventBuilder()));
	}
}

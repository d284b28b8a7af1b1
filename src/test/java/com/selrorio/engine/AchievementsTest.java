/*
 * Checks achievements through the game as launched by GameHost, reaching the Google
 * implementation's private state by reflection. The service under test is the static
 * SDLActivity.mAchiev that the launched game holds, so each test must launch first. The tests
 * cover sign-in at start, unlocking and showing achievements only while connected, reconnection,
 * the handling of connection failures, and the mapping of engine ids to Google ids.
 */
package com.selrorio.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.selrorio.pocketages.AchServiceGoogle;
import com.selrorio.pocketages.Achievements;
import com.selrorio.pocketages.GameActivity;
import com.selrorio.pocketages.R;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AchievementsTest {

	/**
	 * Looks only at fields declared by the object's own runtime class, not inherited ones, and
	 * reads them even when they are private.
	 */
	private static Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	/**
	 * Follows the path SDLActivity.mAchiev, then AchievementService.mImpl, then the
	 * implementation's m_Client.
	 */
	private static GoogleApiClient client() throws Exception {
		return (GoogleApiClient) field(field(SDLActivity.mAchiev, "mImpl"), "m_Client");
	}

	@Test
	public void signsInAtStartUnlessThereIsNoAppId() throws Exception {
		GameHost.launch(true, null);
		assertTrue(client().isConnected());

		AchServiceGoogle withoutId = new AchServiceGoogle();
		// A bare SDLActivity answers "NA" to GetGoogleServicesId, so Start leaves the client null.
		withoutId.Init(Robolectric.buildActivity(SDLActivity.class).get());
		withoutId.Start();
		assertNull(field(withoutId, "m_Client"));
	}

	@Test
	public void unlockReachesTheServiceOnlyWhileConnected() throws Exception {
		GameHost.launch(true, null);
		SDLActivity.mAchiev.Unlock("ach_discover_fire");
		SDLActivity.mAchiev.SignOut();
		SDLActivity.mAchiev.Unlock("ach_build_shrine");

		// Only the unlock made before SignOut reaches the client.
		assertEquals(Arrays.asList("ach_discover_fire"), client().mUnlocked);
	}

	@Test
	public void showsAchievementsOnlyWhileConnected() throws Exception {
		ShadowActivity game = shadowOf(GameHost.launch(true, null).get());
		SDLActivity.mAchiev.ShowAchievements();
		// The service opens its achievements screen with request code 9001. Once signed out, it
		// starts nothing.
		assertEquals(9001, game.getNextStartedActivityForResult().requestCode);

		SDLActivity.mAchiev.SignOut();
		SDLActivity.mAchiev.ShowAchievements();
		assertNull(game.getNextStartedActivityForResult());
	}

	@Test
	public void signOutDisconnectsAndSignInConnectsAgain() throws Exception {
		GameHost.launch(true, null);
		SDLActivity.mAchiev.SignOut();
		assertFalse(client().isConnected());

		SDLActivity.mAchiev.SignIn();
		// The reconnection completes on the main looper, so the looper is run before the check.
		ShadowLooper.idleMainLooper();
		assertTrue(client().isConnected());
	}

	@Test
	public void onlyTheFirstFailureStartsItsResolution() throws Exception {
		GameActivity game = GameHost.launch(true, null).get();
		AchServiceGoogle service = (AchServiceGoogle) field(SDLActivity.mAchiev, "mImpl");
		PendingIntent resolution = PendingIntent.getActivity(game, 0, new Intent("resolve"), PendingIntent.FLAG_IMMUTABLE);

		service.onConnectionFailed(new ConnectionResult(4, resolution));
		ShadowActivity.IntentSenderRequest first = shadowOf(game).getLastIntentSenderRequest();
		// A failure that carries a resolution starts it with request code 9000. The second failure
		// starts no new request, so the last request stays the same object.
		assertEquals(9000, first.requestCode);
		service.onConnectionFailed(new ConnectionResult(4, resolution));
		assertSame(first, shadowOf(game).getLastIntentSenderRequest());
	}

	@Test
	public void mapsEngineIdsToGoogleIds() throws Exception {
		GameActivity game = GameHost.launch(true, null).get();
		Achievements achievements = new Achievements();

		assertEquals(game.getString(R.string.achievement_what_the_smokes), achievements.GetGoogleId("ach_discover_fire", 4));
		// The second argument takes part in the lookup: "ach_trade_buy" with 3 gives
		// bargain_hunter_iii.
		assertEquals(game.getString(R.string.achievement_bargain_hunter_iii), achievements.GetGoogleId("ach_trade_buy", 3));
		// An unknown engine id gives an empty string, not null.
		assertEquals("", achievements.GetGoogleId("ach_unknown", 1));
	}
}

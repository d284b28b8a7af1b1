/*
 * Launches the game without its main expansion file, so GameActivity's Google expansion handler
 * reports a needed download. Through the handler's IDownloaderClient side, the tests feed download
 * states and progress. They then check the progress bar, the engine start on completion, the
 * unbinding of the download service on stop, and the "No connection" dialog when fetching the
 * download URL fails.
 */
package com.selrorio.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.selrorio.pocketages.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class ExpansionTest {

	@Test
	public void withoutTheExpansionTheLicenceIsRefusedAndTheEngineWaits() throws Exception {
		ActivityController<GameActivity> game = GameHost.launch(false, null);
		ShadowApplication app = shadowOf((Application) RuntimeEnvironment.getApplication());

		// With no download served and no licence, the handler logs that a download is required and
		// that the state is unlicensed. The engine is not started.
		assertTrue(GameHost.log("SDL").contains("download required"));
		assertTrue(GameHost.log("SDL").contains("IDownloaderClient.STATE_FAILED_UNLICENSED"));
		assertFalse(GameHost.engineCalls().contains("nativeInit()"));
		assertTrue(app.getUnboundServiceConnections().isEmpty());
		game.stop();
		// No service connection is unbound while the activity runs; stopping the activity unbinds
		// exactly one.
		assertEquals(1, app.getUnboundServiceConnections().size());
	}

	@Test
	public void progressShowsUntilTheDownloadCompletesAndTheEngineStarts() throws Exception {
		GameActivity game = GameHost.launch(false, null).get();
		IDownloaderClient client = (IDownloaderClient) game.mExpansionHandler;
		client.onDownloadStateChanged(IDownloaderClient.STATE_PAUSED_BY_REQUEST);
		client.onDownloadStateChanged(IDownloaderClient.STATE_PAUSED_NETWORK_UNAVAILABLE);
		// The two paused states do not lead to CheckDownloadIsGoing.
		assertFalse(GameHost.log("SDL").contains("download CheckDownloadIsGoing"));
		DownloadProgressInfo progress = new DownloadProgressInfo();
		progress.mOverallProgress = 50;
		progress.mOverallTotal = 200;
		// 50 of 200 is 0.25 of the whole download, which the bar below shows as 25.
		client.onDownloadProgress(progress);

		// The bar is the content view's second child, after the surface, because DownloadProgress
		// adds it with addContentView.
		ProgressBar bar = (ProgressBar) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(1);
		assertEquals(25, bar.getProgress());
		assertEquals(0.25f, SDLActivity.mExpansionDownloadProgress, 0);
		assertFalse(GameHost.engineCalls().contains("nativeInit()"));

		client.onDownloadStateChanged(IDownloaderClient.STATE_COMPLETED);
		// Completion goes through DownloadComplete to StartApp on its own thread, so the test
		// joins that thread before checking nativeInit.
		GameHost.waitForEngine();
		assertEquals(View.GONE, bar.getVisibility());
		assertTrue(GameHost.engineCalls().contains("nativeInit()"));
	}

	@Test
	public void aFailedUrlFetchShowsNoConnectionAndItsOkFinishes() throws Exception {
		GameActivity game = GameHost.launch(false, null).get();
		((IDownloaderClient) game.mExpansionHandler).onDownloadStateChanged(IDownloaderClient.STATE_FAILED_FETCHING_URL);
		// The dialog is shown through the main looper, so the looper is run before it is read; the
		// same holds after the click, before checking that the activity is finishing.
		shadowOf(Looper.getMainLooper()).idle();

		AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("No connection", shadowOf(alert).getTitle());
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(game.isFinishing());
	}
}

package com.selrorio.engine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.android.vending.billing.PlayStore;
import com.google.android.vending.expansion.downloader.DownloaderService;
import com.selrorio.pocketages.GameActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The Android host's part in a start of the game: a device with an accelerometer and external
 * storage, the Play Store, the expansion file as the store installs it (else the app's own download
 * service, run in its process), and the window that lays out the surface.
 */
public class GameHost {

	/** Starts GameActivity in a new process, with its main expansion file or without it */
	public static ActivityController<GameActivity> launch(boolean withExpansion, PlayStore store) throws Exception {
		SDLActivity.mSurfaceCreated = SDLActivity.mStartConditionFulfilled = SDLActivity.mAppColdStarted = false;
		SDLActivity.mSDLThread = null;
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getSystemService(SensorManager.class)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		if (store != null) {
			Intent billing = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
			shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(billing,
					new ComponentName("com.android.vending", PlayStore.class.getName()), store);
		}
		ShadowEnvironment.addExternalDir("sdcard");
		File expansion = new File(app.getObbDir(), "main.1." + app.getPackageName() + ".obb");
		if (withExpansion) {
			expansion.createNewFile();
		} else {
			expansion.delete();
			Intent download = new Intent(app, DownloaderService.class);
			shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(download,
					new ComponentName(app, DownloaderService.class), new DownloaderService().onBind(download));
		}
		ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).create().start().resume();
		layOut(game.get(), PixelFormat.RGBA_8888, 1280, 720);
		shadowOf(Looper.getMainLooper()).idle();
		return game;
	}

	public static SurfaceView surface(SDLActivity activity) {
		return (SurfaceView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** The window creates the surface and changes it to a size and a pixel format */
	public static void layOut(SDLActivity activity, int format, int width, int height) throws InterruptedException {
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface(activity)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
			callback.surfaceChanged(holder, format, width, height);
		}
		waitForEngine();
	}

	public static void waitForEngine() throws InterruptedException {
		if (SDLActivity.mSDLThread != null) {
			SDLActivity.mSDLThread.join();
		}
	}

	public static List<String> log(String tag) {
		List<String> lines = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			lines.add(item.msg);
		}
		return lines;
	}

	/** What reached the engine's stand-in */
	public static List<String> engineCalls() {
		return log("SDL engine");
	}
}

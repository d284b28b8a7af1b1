/*
 * Hosts the native engine in an Android activity. onCreate records the instance in mSingleton and
 * shows an SDLSurface. Each lifetime callback goes first to the LifeCycle listeners and then, for
 * create, start, stop and destroy, to the expansion handler. The handler reports back through
 * NoDownloadRequired, DownloadProgress, DownloadComplete and CantDownload. DownloadComplete starts
 * the engine on a thread of its own if the surface already exists. Most state is static, so the
 * surface, the services and the tests share it.
 */
package com.selrorio.engine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

/**
 * Engine activity: shows the SDLSurface, hands the activity's lifetime to the LifeCycle and the
 * expansion handler, and starts the native engine once the expansion is ready and the surface exists
 */
public class SDLActivity extends Activity {

	/**
	 * getContext returns it, and AchievementService.onCreate passes it to its implementation.
	 */
	static SDLActivity mSingleton;

	// The surface takes keys and touches
	static boolean mUseDefaultKeyListener = true;
	static boolean mUseDefaultGestureDetectors = true;
	static ScaleGestureDetector mScaleDetector;
	static GestureDetector mGestureDetector;
	/**
	 * Coordinates of the first two pointers of the last two-pointer touch to reach the surface;
	 * EngineTest reads them after a move.
	 */
	static float mScaleX0, mScaleY0, mScaleX1, mScaleY1;

	/**
	 * Size from the surface's last change; after the tests lay it out, 1280 by 720.
	 */
	static int mWidth, mHeight;
	static boolean mSurfaceCreated = false;
	// The expansion is ready
	static boolean mStartConditionFulfilled = false;
	// The engine has started
	static boolean mAppColdStarted = false;
	static Thread mSDLThread;
	static float mExpansionDownloadProgress = 0.0f;
	static AchievementService mAchiev;

	protected LifeCycle mLifeCycle = new LifeCycle();
	protected PromoManager mPromoManager = new PromoManager();
	protected ExpansionHandler mExpansionHandler;
	private ProgressBar mProgressBar;

	static {
		// Runs at class initialisation, so the native methods below are bound before any of them
		// is called.
		System.loadLibrary("main");
	}

	public static native void nativeInit();
	public static native void nativePause();
	public static native void onNativeResize(int width, int height, int format);
	public static native void onNativeKeyDown(int keycode);
	public static native void onNativeKeyUp(int keycode);
	public static native void nativeBackKey();
	public static native void onNativeTouch(int touchDevId, int pointerFingerId, int action, float x, float y, float p);
	/**
	 * Values arrive in units of standard gravity; EngineTest sends (g, -2g, 0) and expects (1, -2,
	 * 0).
	 */
	public static native void onNativeAccelOur(float x, float y, float z);

	public static Context getContext() {
		return mSingleton;
	}

	public static void SetAchiev(AchievementService achiev) {
		mAchiev = achiev;
	}

	public static void SetExpansionDownloadProgress(float progress) {
		mExpansionDownloadProgress = progress;
	}

	// Runs the engine on a thread of its own, once
	static void StartApp() {
		// Set before the thread exists, so a later DownloadComplete sees the engine as started and
		// does not start it again.
		mAppColdStarted = true;
		mSDLThread = new Thread(new Runnable() {
			@Override
			public void run() {
				nativeInit();
			}
		}, "SDLThread");
		mSDLThread.start();
	}

	/**
	 * Play Games app id; the engine alone has no achievement service
	 */
	public String GetGoogleServicesId() {
		// For this value AchServiceGoogle builds no client, as AchievementsTest checks.
		return "NA";
	}

	public void NoDownloadRequired() {
		DownloadComplete();
	}

	public void DownloadComplete() {
		// This is recorded even when the surface is missing; in that case the engine is not
		// started here.
		mStartConditionFulfilled = true;
		if (mProgressBar != null) {
			// The bar is hidden, not removed, so it stays the second child of the content view.
			mProgressBar.setVisibility(View.GONE);
		}
		if (mSurfaceCreated && !mAppColdStarted) {
			StartApp();
		}
	}

	public void DownloadProgress(float progress) {
		if (mProgressBar == null) {
			// The bar is created on the first progress report only and is added over the surface.
			mProgressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
			addContentView(mProgressBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		// Progress runs from 0 to 1 against the bar's default maximum of 100, so 0.25 gives 25.
		// The cast truncates, so 0.999 gives 99.
		mProgressBar.setProgress((int) (100.0f * progress));
	}

	public void CantDownload() {
		mExpansionHandler.CheckDownloadIsGoing();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before mLifeCycle.onCreate, because AchievementService.onCreate reads
		// mSingleton.
		mSingleton = this;
		setContentView(new SDLSurface(this));
		mLifeCycle.onCreate(savedInstanceState);
		// Precondition: a subclass must assign mExpansionHandler before calling super.onCreate, as
		// GameActivity does.
		mExpansionHandler.Create(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		mLifeCycle.onStart();
		mExpansionHandler.Start();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		mLifeCycle.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mLifeCycle.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mLifeCycle.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		mLifeCycle.onStop();
		mExpansionHandler.Stop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mLifeCycle.onDestroy();
		mExpansionHandler.Destroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mLifeCycle.onActivityResult(requestCode, resultCode, data);
	}
}

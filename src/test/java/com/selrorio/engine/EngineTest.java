/*
 * Drives the launched game's surface the way Android would and checks what reaches the native
 * engine, as recorded in the log that GameHost.engineCalls reads. The checks cover a single engine
 * start, resizing and pausing with the surface's lifetime, and the passing on of keys, touches and
 * accelerometer readings. Each test starts with GameHost.launch, which resets the static start
 * flags, creates, starts and resumes the activity, and lays the surface out at 1280x720.
 */
package com.selrorio.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.selrorio.pocketages.GameActivity;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class EngineTest {

	@Test
	public void startsTheEngineOnceWithTheExpansionPresent() throws Exception {
		GameActivity game = GameHost.launch(true, null).get();
		// This is the second layout, since launch already made one. The engine must still start
		// only once, because mAppColdStarted blocks a second StartApp.
		GameHost.layOut(game, PixelFormat.RGBA_8888, 1280, 720);

		assertTrue(GameHost.log("SDL").contains("check download NOT required"));
		assertEquals(1, Collections.frequency(GameHost.engineCalls(), "nativeInit()"));
	}

	@Test
	public void surfaceResizesAndPausesTheEngine() throws Exception {
		GameActivity game = GameHost.launch(true, null).get();
		SurfaceView surface = GameHost.surface(game);
		ShadowSensorManager sensors = shadowOf(game.getSystemService(SensorManager.class));

		// The layout from launch has reached the engine and the static size. While the surface
		// exists, it is registered as an accelerometer listener.
		assertTrue(GameHost.engineCalls().contains("onNativeResize(1280, 720, -2042224636)"));
		assertEquals(1280, SDLActivity.mWidth);
		assertEquals(720, SDLActivity.mHeight);
		assertTrue(sensors.hasListener((SensorEventListener) surface));

		SurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
		((SurfaceHolder.Callback) surface).surfaceDestroyed(holder);
		assertTrue(GameHost.engineCalls().contains("nativePause()"));
		assertFalse(sensors.hasListener((SensorEventListener) surface));
	}

	@Test
	public void keysReachTheEngineAndOnlyBackIsConsumed() throws Exception {
		SurfaceView surface = GameHost.surface(GameHost.launch(true, null).get());
		View.OnKeyListener keys = (View.OnKeyListener) surface;
		// Clearing the log drops what launch recorded, so engineCalls holds only the key events
		// below.
		ShadowLog.clear();

		assertFalse(keys.onKey(surface, KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
		assertFalse(keys.onKey(surface, KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A)));
		assertTrue(keys.onKey(surface, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
		// KEYCODE_A (29) goes down and up to the engine and onKey returns false, so the key is not
		// consumed. Back (4) on release is sent as a key up, then as nativeBackKey, and only this
		// key returns true.
		assertEquals(Arrays.asList("onNativeKeyDown(29)", "onNativeKeyUp(29)", "onNativeKeyUp(4)", "nativeBackKey()"),
				GameHost.engineCalls());
	}

	@Test
	public void touchesReachTheEngineAndTwoPointersAreRemembered() throws Exception {
		SurfaceView surface = GameHost.surface(GameHost.launch(true, null).get());
		ShadowLog.clear();

		// This obtain overload gives pressure 1, so the engine receives device 0, pointer 0,
		// ACTION_DOWN (0), x 10, y 20 and pressure 1.
		surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
		MotionEvent.PointerCoords first = new MotionEvent.PointerCoords(), second = new MotionEvent.PointerCoords();
		first.x = 1;
		first.y = 2;
		second.x = 3;
		second.y = 4;
		first.pressure = second.pressure = 1;
		// A two-pointer ACTION_MOVE (2) becomes one engine call per pointer, each with its own
		// pointer id. The coordinates of both pointers also land in mScaleX0 to mScaleY1.
		surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 2, new int[] {0, 1},
				new MotionEvent.PointerCoords[] {first, second}, 0, 1, 1, 0, 0, 0, 0));

		assertEquals(Arrays.asList("onNativeTouch(0, 0, 0, 10, 20, 1)", "onNativeTouch(0, 0, 2, 1, 2, 1)",
				"onNativeTouch(0, 1, 2, 3, 4, 1)"), GameHost.engineCalls());
		assertEquals(Arrays.asList(1f, 2f, 3f, 4f),
				Arrays.asList(SDLActivity.mScaleX0, SDLActivity.mScaleY0, SDLActivity.mScaleX1, SDLActivity.mScaleY1));
	}

	@Test
	public void accelerometerReachesTheEngineInStandardGravities() throws Exception {
		GameActivity game = GameHost.launch(true, null).get();
		SensorManager sensors = game.getSystemService(SensorManager.class);
		// The x reading is one Earth gravity and the y reading is minus two, so the engine should
		// receive 1 and -2.
		SensorEvent event = SensorEventBuilder.newBuilder(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				new float[] {SensorManager.GRAVITY_EARTH, -2 * SensorManager.GRAVITY_EARTH, 0}).build();
		shadowOf(sensors).sendSensorEventToListeners(event);

		assertTrue(GameHost.engineCalls().contains("onNativeAccelOur(1, -2, 0)"));
	}
}

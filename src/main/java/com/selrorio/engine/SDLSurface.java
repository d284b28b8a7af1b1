/*
 * Provides the view the native engine draws into and relays its lifecycle and input to
 * SDLActivity's static native hooks. Surface callbacks turn the accelerometer on and off and pause
 * the native side when the surface goes away. On each size change the Android pixel format is
 * mapped to an SDL format code, the size is published and the surface is marked ready, which may
 * start the app. Key events, touches and accelerometer readings are forwarded as they arrive; each
 * touch first goes to any scale or gesture detector the activity has set.
 */
package com.selrorio.engine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

/**
  Surface the engine renders into; forwards key, touch and accelerometer events to native code
*/
class SDLSurface extends SurfaceView implements SensorEventListener, SurfaceHolder.Callback, View.OnKeyListener, View.OnTouchListener {

	private static final String TAG = "SelrorioSDLSurface";
	/* Accelerometr listener */
	private static SensorManager mSensorManager;


	// Startup    
	public SDLSurface(Context context) {
		super(context);
		// Registering as the holder's callback routes surfaceCreated, surfaceChanged and
		// surfaceDestroyed here.
		getHolder().addCallback(this); 

		setFocusable(true);
		setFocusableInTouchMode(true);
		// Focus is requested so that key events reach onKey when the default key listener is
		// attached.
		requestFocus();
		if (SDLActivity.mUseDefaultKeyListener) {
			setOnKeyListener(this); 
		}
		if (SDLActivity.mUseDefaultGestureDetectors) {
			setOnTouchListener(this);
		}

		// The manager is kept in a static field, so each new surface replaces the one the previous
		// surface stored.
		mSensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
	}

	// Called when we have a valid drawing surface
	public void surfaceCreated(SurfaceHolder holder) {
		Log.v(TAG, "surfaceCreated()");

		holder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
		enableSensor(Sensor.TYPE_ACCELEROMETER, true);
	}



	// Called when we lose the surface
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.v(TAG, "surfaceDestroyed()");

		// Pause the native side
		SDLActivity.nativePause();
		enableSensor(Sensor.TYPE_ACCELEROMETER, false);
	}

	// Called when the surface is resized
	public void surfaceChanged(SurfaceHolder holder,
			int format, int width, int height) {
		Log.v(TAG, "surfaceChanged()");

		// RGB565 is the fallback: A_8, LA_88, L_8 and unknown formats keep this value.
		int 	sdlFormat = -2062217214; // SDL_PIXELFORMAT_RGB565

		SDLActivity.mHeight = height;
		switch (format) {
		case PixelFormat.A_8:
			Log.v(TAG, "pixel format A_8");
			break;
		case PixelFormat.LA_88:
			Log.v(TAG, "pixel format LA_88");
			break;
		case PixelFormat.L_8:
			Log.v(TAG, "pixel format L_8");
			break;
		case PixelFormat.RGBA_4444:
			Log.v(TAG, "pixel format RGBA_4444");
			sdlFormat = -2059268094; // SDL_PIXELFORMAT_RGBA4444
			break;
		case PixelFormat.RGBA_5551:
			Log.v(TAG, "pixel format RGBA_5551");
			sdlFormat = -2059137022; // SDL_PIXELFORMAT_RGBA5551
			break;
		case PixelFormat.RGBA_8888:
			Log.v(TAG, "pixel format RGBA_8888");
			sdlFormat = -2042224636; // SDL_PIXELFORMAT_RGBA8888
			break;
		case PixelFormat.RGBX_8888:
			Log.v(TAG, "pixel format RGBX_8888");
			sdlFormat = -2044321788; // SDL_PIXELFORMAT_RGBX8888
			break;
		case PixelFormat.RGB_332:
			Log.v(TAG, "pixel format RGB_332");
			sdlFormat = -2079258623; // SDL_PIXELFORMAT_RGB332
			break;
		case PixelFormat.RGB_565:    
			Log.v(TAG, "pixel format RGB_565");
			sdlFormat = -2062217214; // SDL_PIXELFORMAT_RGB565
			break;
		case PixelFormat.RGB_888:
			Log.v(TAG, "pixel format RGB_888");
			// Not sure this is right, maybe SDL_PIXELFORMAT_RGB24 instead?
			sdlFormat = -2045372412; // SDL_PIXELFORMAT_RGB888
			break;
		default:
			Log.v(TAG, "pixel format unknown " + format);
			break;
		}

		
		SDLActivity.mHeight = height;
		SDLActivity.mWidth = width;

		SDLActivity.onNativeResize(width, height, sdlFormat);
		Log.v(TAG, "Window size:" + width + "x" + height);

		// Mark the surface as ready
		SDLActivity.mSurfaceCreated = true;
		
		// mSurfaceCreated is already set above; the app starts here only when the start condition
		// holds and it has not already cold-started.
		if (SDLActivity.mStartConditionFulfilled && !SDLActivity.mAppColdStarted) {
			SDLActivity.StartApp();
		}	
	}

	@Override
	public void onDraw(Canvas canvas) {}
	// Key events
	public boolean onKey(View  v, int keyCode, KeyEvent event) {

		// Every key down and up goes to native; only a BACK up with repeat count 0 also calls
		// nativeBackKey and consumes the event, while every other event returns false so the
		// system still handles it.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			SDLActivity.onNativeKeyDown(keyCode);
		} else if (event.getAction() == KeyEvent.ACTION_UP) {
			SDLActivity.onNativeKeyUp(keyCode);
			
			if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				SDLActivity.nativeBackKey();
				return true;
			}
		}
		
		return false;
	}

	// Touch events
	public boolean onTouch(View v, MotionEvent event) {
		final int touchDevId = event.getDeviceId();
		final int pointerCount = event.getPointerCount();
		int pointerFingerId;
		int i;
		float x,y,p;
		int actionPointerIndex = event.getActionIndex();
        int pointerId = event.getPointerId(actionPointerIndex);
        int actionMasked = event.getActionMasked();


        // The detectors see each event before the native side, and onTouch still returns true
        // whatever they do with it.
        if (SDLActivity.mScaleDetector!=null)
        {
            SDLActivity.mScaleDetector.onTouchEvent(event);
        }

        if (SDLActivity.mGestureDetector!=null){
            SDLActivity.mGestureDetector.onTouchEvent(event);
        }
		
        

        pointerFingerId = pointerId;
        x = event.getX(actionPointerIndex);
        y = event.getY(actionPointerIndex);
        p = event.getPressure(actionPointerIndex);

        // A multi-pointer move reports every pointer: with two fingers moving, onNativeTouch is
        // called twice, once per pointer ID with that pointer's coordinates. All other actions
        // report only the pointer at the action index.
        if ( actionMasked == MotionEvent.ACTION_MOVE && pointerCount > 1)
        {
     	   for (i = 0; i < pointerCount; i++) {
     		   pointerFingerId = event.getPointerId(i);
     		   x = event.getX(i);
     		   y = event.getY(i);
     		   p = event.getPressure(i);
     		   SDLActivity.onNativeTouch(touchDevId, pointerFingerId, actionMasked, x, y, p);
     	   }

     	   		// Remember the first two pointers for pinch scaling
     	   		SDLActivity.mScaleX0 = event.getX(0);
     	   		SDLActivity.mScaleY0 = event.getY(0);
     	   		SDLActivity.mScaleX1 = event.getX(1);
     	   		SDLActivity.mScaleY1 = event.getY(1);
        }
        else
        {
        	SDLActivity.onNativeTouch(touchDevId, pointerFingerId, actionMasked, x, y, p);
        }

		return true;
	} 

	// Sensor related:

	public void enableSensor(int sensortype, boolean enabled) {
		// TODO: This uses getDefaultSensor - what if multiple sensors of the same type are available?
		if (enabled) {
			// With a null handler, sensor callbacks arrive on the main thread.
			mSensorManager.registerListener(this,
					mSensorManager.getDefaultSensor(sensortype),
					SensorManager.SENSOR_DELAY_GAME, null);
		} else {
			mSensorManager.unregisterListener(this, 
					mSensorManager.getDefaultSensor(sensortype));
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}    

	@Override
	public void onSensorChanged(SensorEvent event) {
		
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			// Dividing by GRAVITY_EARTH expresses each axis in g, so a device lying flat reads
			// about 1.0 on its vertical axis instead of about 9.81.
			SDLActivity.onNativeAccelOur(event.values[0] / SensorManager.GRAVITY_EARTH,	event.values[1] / SensorManager.GRAVITY_EARTH, event.values[2] / SensorManager.GRAVITY_EARTH);
		}
	}
}

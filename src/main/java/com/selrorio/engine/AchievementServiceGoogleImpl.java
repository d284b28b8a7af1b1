/*
 * Placeholder achievement service: almost every method is empty, and SignIn only logs, sets the
 * static IsSignedIn flag and calls the empty Start.
 */
package com.selrorio.engine;

import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;

public class AchievementServiceGoogleImpl {
	private static final String TAG = "SDL AchievementServiceGoogleImpl";


    private SDLActivity mActivity;
    private boolean mIsInit = false;
    private boolean mIsConnected = false;
    ConnectionResult mConnectionResult;


    /**
     * Static, so all instances share the sign-in state; SignOut is empty, so nothing here ever
     * resets it.
     */
    static boolean	IsSignedIn = false;


    public void Init(SDLActivity activity) {
	}

	public void Start() {
	}


	public void Resume() {

	}

	public void Pause() {

	}


	public class AchievTracker {
	}

	public void Stop() {
	}


	public void SignIn() {
		Log.v(TAG, "SignIn");
		IsSignedIn = true;
		Start();
	}


	public void SignOut() {
	}

	public void Unlock(String AchievementID) {
	}


	public void UpdateProgress(String AchievementID, float ProgressPercent, Object UserData) {
	}


	public void ShowAchievements() {
	}


	public void onConnectionFailed(ConnectionResult result) {
	}

   public void onConnected(Bundle connectionHint) {
   }

   public void onDisconnected() {
   }

}

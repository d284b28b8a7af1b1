/* Stand-in for DeltaDNA's SDK, which is not served: only what the game calls. It keeps the user id
   in the app's SharedPreferences and logs each event that it records; the collect and engage servers
   are not rebuilt, so nothing is sent. */
package com.deltadna.android.sdk;

import android.app.Application;
import android.content.SharedPreferences;
import android.util.Log;

import com.deltadna.android.sdk.helpers.NotStartedException;

import java.util.UUID;

public class DDNA {

	private static final String TAG = "deltaDNA";
	private static final String USER_ID = "userId";
	private static final DDNA sInstance = new DDNA();

	private Application mApplication;
	private String mClientVersion;
	private String mUserId;
	private boolean mStarted = false;

	public static DDNA inst() {
		return sInstance;
	}

	public void init(Application application) {
		mApplication = application;
	}

	// Nothing is sent, so the hash secret and the registration id go with nothing
	public void setHashSecret(String hashSecret) {
	}

	public void setClientVersion(String clientVersion) {
		mClientVersion = clientVersion;
	}

	public void setAndroidRegistrationID(String registrationId) {
	}

	public void clearPersistentData() {
		preferences().edit().clear().commit();
	}

	/**
	 * Starts with the given user id, else the stored one, else a new one. Without an environment key
	 * or a collect URL it does not start.
	 */
	public void startSDK(String environmentKey, String collectUrl, String engageUrl, String userId) {
		if (environmentKey == null || environmentKey.isEmpty() || collectUrl == null || collectUrl.isEmpty()) {
			Log.w(TAG, "Not started: an environment key and a collect URL are needed");
			mStarted = false;
			return;
		}
		mUserId = userId != null ? userId : preferences().getString(USER_ID, UUID.randomUUID().toString());
		preferences().edit().putString(USER_ID, mUserId).commit();
		mStarted = true;
		Log.v(TAG, "Started for " + mUserId + ", client " + mClientVersion + ", collect " + collectUrl);
	}

	public boolean started() {
		return mStarted;
	}

	public void stopSDK() throws NotStartedException {
		if (!mStarted)
			throw new NotStartedException();
		mStarted = false;
	}

	public void recordEvent(String eventName, EventBuilder event) throws NotStartedException {
		if (!mStarted)
			throw new NotStartedException();
		Log.v(TAG, "Recorded " + eventName + " for " + mUserId);
	}

	public String userID() {
		return mUserId;
	}

	private SharedPreferences preferences() {
		return mApplication.getSharedPreferences("com.deltadna.android.sdk", 0);
	}
}

package com.selrorio.engine;

import android.os.Bundle;

import com.selrorio.ILifeCycle;

/**
 * Achievements for the engine: drives its implementation through the activity's lifetime and hands
 * the engine's requests on to it
 */
public class AchievementService implements ILifeCycle {

	private AchievementServiceImpl mImpl;

	public AchievementService(AchievementServiceImpl impl) {
		mImpl = impl;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		mImpl.Init(SDLActivity.mSingleton);
	}

	@Override
	public void onStart() {
		mImpl.Start();
	}

	@Override
	public void onResume() {
		mImpl.Resume();
	}

	@Override
	public void onPause() {
		mImpl.Pause();
	}

	@Override
	public void onStop() {
		mImpl.Stop();
	}

	public void SignIn() {
		mImpl.SignIn();
	}

	public void SignOut() {
		mImpl.SignOut();
	}

	public void Unlock(String achId) {
		mImpl.Unlock(achId);
	}

	public void ShowAchievements() {
		mImpl.ShowAchievements();
	}
}

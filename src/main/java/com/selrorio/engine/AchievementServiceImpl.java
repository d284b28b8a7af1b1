/*
 * Abstract achievement backend: AchievementService calls Init from onCreate with the activity,
 * then forwards each Start, Resume, Pause and Stop, and the engine's sign-in, unlock and display
 * requests.
 */
package com.selrorio.engine;

/**
 * An achievement service that AchievementService fronts
 */
public abstract class AchievementServiceImpl {
	public abstract void Init(SDLActivity activity);
	public abstract void Pause();
	public abstract void Resume();
	public abstract void Start();
	public abstract void Stop();
	public abstract void SignIn();
	public abstract void SignOut();
	public abstract void Unlock(String achId);
	public abstract void ShowAchievements();
}

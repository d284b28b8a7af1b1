package com.selrorio.engine;

import android.os.Bundle;

/**
 * Fetches the APK expansion files that the engine needs before it starts
 */
public abstract class ExpansionHandler {
	public abstract boolean IsExpansionDownloadCompleted();
	public abstract void Create(Bundle savedInstanceState);
	public abstract void Start();
	public abstract void Stop();
	public abstract void Destroy();
	public abstract void CheckDownloadIsGoing();
}

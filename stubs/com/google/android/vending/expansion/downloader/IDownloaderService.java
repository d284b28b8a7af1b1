/* Stand-in for the APK expansion downloader library, which is not served: only what the game calls. */
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

/**
 * The download service as its clients see it
 */
public interface IDownloaderService {
	/** Tells the service where the client hears of the download */
	void onClientUpdated(Messenger clientMessenger);
}

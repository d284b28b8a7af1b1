/* Stand-in for the APK expansion downloader library, which is not served: only what the game calls. */
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Messenger;

/**
 * A client's connection to the download service
 */
public interface IStub {
	void connect(Context c);
	void disconnect(Context c);
	Messenger getMessenger();
}

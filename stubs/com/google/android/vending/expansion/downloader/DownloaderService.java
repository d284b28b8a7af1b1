/* Stand-in for the APK expansion downloader library's download service, which is not served. It runs
   in the app's process. Google Play's licensing server is not rebuilt: its stand-in refuses every
   request, so a client that tells the service where it listens hears STATE_FAILED_UNLICENSED and no
   file is fetched. */
package com.google.android.vending.expansion.downloader;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

public class DownloaderService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return new Messenger(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// The files' licence is asked for, and refused
				Message reply = Message.obtain();
				reply.arg1 = IDownloaderClient.STATE_FAILED_UNLICENSED;
				try {
					msg.replyTo.send(reply);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}).getBinder();
	}
}

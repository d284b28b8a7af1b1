/* Stand-in for the APK expansion downloader library, which is not served: only what the game calls. */
package com.google.android.vending.expansion.downloader;

import java.util.Locale;

/**
 * Text for a download's progress
 */
public class Helpers {

	/** Speed in bytes per millisecond as kilobytes per second */
	public static String getSpeedString(float bytesPerMillisecond) {
		return String.format(Locale.ROOT, "%.2f", bytesPerMillisecond * 1000 / 1024);
	}

	/** Milliseconds as h:mm or m:ss */
	public static String getTimeRemaining(long durationInMilliseconds) {
		long seconds = durationInMilliseconds / 1000;
		if (seconds >= 3600) {
			return String.format(Locale.ROOT, "%d:%02d", seconds / 3600, seconds / 60 % 60);
		}
		return String.format(Locale.ROOT, "%d:%02d", seconds / 60, seconds % 60);
	}

	/** Bytes so far and in all, in megabytes */
	public static String getDownloadProgressString(long overallProgress, long overallTotal) {
		return String.format(Locale.ROOT, "%.2fMB / %.2fMB", overallProgress / 1048576.0, overallTotal / 1048576.0);
	}
}

/* Stand-in for the APK expansion downloader library, which is not served: only what the game calls. */
package com.google.android.vending.expansion.downloader;

/**
 * How far a download is: bytes in all and so far, milliseconds left, bytes per millisecond
 */
public class DownloadProgressInfo {
	public long mOverallTotal;
	public long mOverallProgress;
	public long mTimeRemaining;
	public float mCurrentSpeed;
}

/*
 * Drives the Play expansion-file downloader for SDLActivity. Create asks the downloader library
 * whether a download is needed and, if so, builds a client stub that Start and Stop connect and
 * disconnect. Once connected, onServiceConnected hands the stub's messenger to the service proxy
 * so that state and progress updates reach onDownloadStateChanged and onDownloadProgress. These
 * callbacks set the static completion flag read by IsExpansionDownloadCompleted and report
 * completion, failure and progress to SDLActivity.mSingleton. A failed URL fetch is remembered so
 * that CheckDownloadIsGoing can show a dialog that closes the activity.
 */
package com.selrorio.engine;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Messenger;
import android.util.Log;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;

public class GoogleExpansionHandler extends ExpansionHandler implements IDownloaderClient {
	
	/**
	 * Static and starts true; only STATE_FAILED_FETCHING_URL clears it, and nothing in this class
	 * sets it back, so after that failure every later CheckDownloadIsGoing call shows the alert.
	 */
	private static boolean 			mFetchingURLSucceeded = true;
	/**
	 * Only STATE_COMPLETED sets it true; every other state except fetching and connecting sets it
	 * false.
	 */
	public static boolean 			mIsExpansionDownloadCompleted = false;
	
	/**
	 * Created without a Looper argument, so it posts to the thread that first initializes this
	 * class.
	 */
	static final Handler myHandler = new Handler();
	/**
	 * Shows a dialog whose OK button finishes the main activity.
	 */
	static final Runnable mAlertApkFailed = new Runnable() {
	  @Override
	  public void run() {
		  Context context = SDLActivity.getContext();
		  new AlertDialog.Builder(context)
		  .setTitle("No connection")
		  .setMessage("APK expansion is not installed by Google play and it cannot be downloaded. Please check you connection and launch the game again!" )
		  .setPositiveButton("OK", new DialogInterface.OnClickListener()  {
		    public void onClick(DialogInterface dialog, int which) {
		    	SDLActivity.mSingleton.finish();
			}
		  }
		  ).show();
	  }
	};

	private Class					m_SampleDownloaderServiceClass;
	private IDownloaderService 		mRemoteService;
	private IStub 					mDownloaderClientStub;
	SDLActivity mActivity;
	
	@Override
	public boolean IsExpansionDownloadCompleted() {
		return mIsExpansionDownloadCompleted;
	}
	
	/**
	 * The downloader service class is used twice: to start the download and to create the client
	 * stub.
	 */
	public GoogleExpansionHandler(SDLActivity Activity_, Class SampleDownloaderServiceClass) {
		mActivity = Activity_;
		m_SampleDownloaderServiceClass = SampleDownloaderServiceClass;
	}
	
	@Override
	public void Create(Bundle savedInstanceState) {
		// start downloading expansions if necessary
		StartApkExpansions();
	}

	@Override
	public void Destroy() {
	}

	@Override
	public void Stop() {
		Log.v("SDL","download Stop");
		// The stub exists only when StartApkExpansions found a download was required; otherwise
		// Start and Stop only log.
		if (mDownloaderClientStub != null) {
			Log.v("SDL","download onStart disconnect");
			mDownloaderClientStub.disconnect(mActivity);
			Log.v("SDL","download onStart disconnect DONE");
		}
	}
	
	@Override
	public void Start() {
		Log.v("SDL","download onStart");
		if (null != mDownloaderClientStub) {
			Log.v("SDL","download onStart connect");
            mDownloaderClientStub.connect(mActivity);
			Log.v("SDL","download onStart connect DONE");
		}
	}
	
	// start downloading expansions if necessary
	private void StartApkExpansions() {
        try {
            // Build an Intent to start this Activity from the Notification: 
            Intent launchIntent = SDLActivity.mSingleton.getIntent();
    
            // The notification intent copies the launch intent's action and categories and sets
            // NEW_TASK and CLEAR_TOP, so tapping the download notification opens this activity
            // class the way it was launched.
            Intent intentToLaunchThisActivityFromNotification =
                new Intent(SDLActivity.mSingleton, SDLActivity.mSingleton.getClass());
            intentToLaunchThisActivityFromNotification.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | 
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intentToLaunchThisActivityFromNotification.setAction(launchIntent.getAction());
    
            if (launchIntent.getCategories() != null) {
                for (String category : launchIntent.getCategories()) {
                	intentToLaunchThisActivityFromNotification.addCategory(category);
                }
            }
    
            // Build PendingIntent used to start this Activity from Notification: 
            PendingIntent pendingIntent =
                PendingIntent.getActivity(SDLActivity.mSingleton, 0,
                        intentToLaunchThisActivityFromNotification, 
                        PendingIntent.FLAG_UPDATE_CURRENT);
    
            // Request to start the download: 
            int startResult = DownloaderClientMarshaller.startDownloadServiceIfRequired(mActivity,
                    pendingIntent, m_SampleDownloaderServiceClass);
            Log.v("SDL","check download required");
            // When no download is needed, no stub is created and the activity is told directly
            // through NoDownloadRequired.
            if (startResult != DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED) {
                // The DownloaderService has started downloading the files: 
            	mDownloaderClientStub =
                        DownloaderClientMarshaller.CreateStub(this, m_SampleDownloaderServiceClass);
				Log.v("SDL","download required");
            } else {
				SDLActivity.mSingleton.NoDownloadRequired();
				Log.v("SDL","check download NOT required");
			}
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("SDL", "Cannot find own package! MAYDAY!");
            e.printStackTrace();
        }
	}

	@Override
    public void onServiceConnected(Messenger m) {
        // Registering the stub's messenger with the proxy lets the service send its state and
        // progress callbacks to this object.
        mRemoteService = DownloaderServiceMarshaller.CreateProxy(m);
        mRemoteService.onClientUpdated(mDownloaderClientStub.getMessenger());
		Log.v("SDL", "download onServiceConnected");
    }
	
	@Override
	public void CheckDownloadIsGoing() {
		Log.v("SDL", "download CheckDownloadIsGoing");
		// Only a recorded URL-fetch failure triggers the alert, which is posted through myHandler
		// rather than built on the calling thread.
		if (mFetchingURLSucceeded == false) {
			myHandler.post(mAlertApkFailed);
		}
	}
	
	@Override
	public void onDownloadStateChanged(int newState) {
    	Log.v("SDL", "onDownloadStateChanged");
        // Fetching and connecting states leave the completion flag as it is; every other branch
        // assigns it.
        switch (newState) {
            case IDownloaderClient.STATE_IDLE:
            	Log.v("SDL", "IDownloaderClient.STATE_IDLE");
            	mIsExpansionDownloadCompleted = false;
                break; 
            case IDownloaderClient.STATE_DOWNLOADING:
            	Log.v("SDL", "IDownloaderClient.STATE_DOWNLOADING");
            	mIsExpansionDownloadCompleted = false;
                break; 
            case IDownloaderClient.STATE_FETCHING_URL:
            case IDownloaderClient.STATE_CONNECTING:
            	Log.v("SDL", "IDownloaderClient.STATE_FETCHING_URL");
                break; 
            case IDownloaderClient.STATE_FAILED_CANCELED:
            case IDownloaderClient.STATE_FAILED:
            	Log.v("SDL", "IDownloaderClient.STATE_FAILED");
            	mIsExpansionDownloadCompleted = false;
            	break;
            case IDownloaderClient.STATE_FAILED_FETCHING_URL:
            	Log.v("SDL", "IDownloaderClient.STATE_FAILED_FETCHING_URL");
            	mIsExpansionDownloadCompleted = false;
            	// Cleared before CantDownload, so a later CheckDownloadIsGoing call shows the
            	// failure alert.
            	mFetchingURLSucceeded = false;
            	SDLActivity.mSingleton.CantDownload();
                break; 
            case IDownloaderClient.STATE_FAILED_UNLICENSED: 
            	Log.v("SDL", "IDownloaderClient.STATE_FAILED_UNLICENSED");
            	mIsExpansionDownloadCompleted = false;
                break; 
            case IDownloaderClient.STATE_PAUSED_NEED_CELLULAR_PERMISSION:
            case IDownloaderClient.STATE_PAUSED_WIFI_DISABLED_NEED_CELLULAR_PERMISSION: 
            	Log.v("SDL", "IDownloaderClient.STATE_PAUSED_NEED_CELLULAR_PERMISSION");
            	mIsExpansionDownloadCompleted = false;
                break; 
            case IDownloaderClient.STATE_PAUSED_BY_REQUEST: 
            	Log.v("SDL", "IDownloaderClient.STATE_PAUSED_BY_REQUEST");
            	mIsExpansionDownloadCompleted = false;
                break; 
            case IDownloaderClient.STATE_PAUSED_NETWORK_UNAVAILABLE: 
            case IDownloaderClient.STATE_PAUSED_ROAMING: 
            case IDownloaderClient.STATE_PAUSED_SDCARD_UNAVAILABLE:             	
            	Log.v("SDL", "IDownloaderClient.STATE_PAUSED_SDCARD_UNAVAILABLE");
            	mIsExpansionDownloadCompleted = false;
                break;
            case IDownloaderClient.STATE_COMPLETED: 
            	Log.v("SDL", "IDownloaderClient.STATE_COMPLETED");
            	mIsExpansionDownloadCompleted = true;
            	SDLActivity.mSingleton.DownloadComplete();
                break; 
            // A state not listed here also calls CantDownload, but does not clear
            // mFetchingURLSucceeded, so CheckDownloadIsGoing shows no alert for it.
            default:
            	Log.v("SDL", "onDownloadStateChanged default");
            	mIsExpansionDownloadCompleted = false;
            	SDLActivity.mSingleton.CantDownload();
                break; 
        }
    }

    @Override
    public void onDownloadProgress(DownloadProgressInfo progress) {
    	
    	Log.v("SDL onDownloadProgress", "start");
    	
        Helpers.getSpeedString(progress.mCurrentSpeed);
        Helpers.getTimeRemaining(progress.mTimeRemaining);
        
        // Casting the numerator to float makes the division fractional: 250 of 1000 gives 0.25, so
        // PercentVal below becomes 25 and the logged text "25%".
        float ProgressPercent = ((float) progress.mOverallProgress/progress.mOverallTotal);
		// The same fraction goes to a static setter and to the singleton's instance method.
		SDLActivity.SetExpansionDownloadProgress(ProgressPercent);
		SDLActivity.mSingleton.DownloadProgress(ProgressPercent);
		
		int PercentVal = (int)(100.0f * ProgressPercent);
		String ProgressPercentStr = Integer.toString(PercentVal);
		ProgressPercentStr += "%";

    	Log.v("SDL onDownloadProgress", ProgressPercentStr);
        
        Helpers.getDownloadProgressString(progress.mOverallProgress, progress.mOverallTotal);
    }

}

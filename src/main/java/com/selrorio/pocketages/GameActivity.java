/*
 * Prepares the game's parts: the achievement resources, the factory, in-app billing, the Google
 * expansion handler and the analytics wrapper. Then SDLActivity.onCreate dispatches the lifetime
 * to them. GoogleIAP is a LifeCycle listener, so purchase results reach it through
 * onActivityResult.
 */
package com.selrorio.pocketages;

import android.os.Bundle;

import com.google.android.vending.expansion.downloader.DownloaderService;
import com.selrorio.GoogleIAP;
import com.selrorio.engine.GoogleExpansionHandler;
import com.selrorio.engine.SDLActivity;

/**
 * The game's activity: creates the game's parts and hands them to the engine activity
 */
public class GameActivity extends SDLActivity {

	GoogleIAP mIAP;
	DDNAWrapper mDDNA;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Achievements.s_Resources = getResources();
		new CustomFactory(this, mLifeCycle, mPromoManager);
		mIAP = new GoogleIAP(this);
		mLifeCycle.AddListener(mIAP);
		mExpansionHandler = new GoogleExpansionHandler(this, DownloaderService.class);
		mDDNA = new DDNAWrapper(getApplication(), getString(R.string.ddna_environment_key),
				getString(R.string.ddna_collect_url), getString(R.string.ddna_engage_url),
				getString(R.string.ddna_hash_secret));
		mDDNA.Initialise();
		// This must come last: SDLActivity.onCreate dispatches to the listeners added above and
		// calls the expansion handler, which is null until it is assigned here.
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		// Analytics stop before the listeners receive onDestroy.
		mDDNA.Stop();
		super.onDestroy();
	}

	@Override
	public String GetGoogleServicesId() {
		return getString(R.string.app_id);
	}
}

/*
 * Wires platform services at startup. It wraps AchServiceGoogle in the engine's
 * AchievementService, publishes it on SDLActivity, and registers it and a FacebookManager as
 * lifecycle listeners so both receive activity lifecycle events.
 */
package com.selrorio.pocketages;

import com.selrorio.engine.AchievementService;
import com.selrorio.engine.FacebookManager;
import com.selrorio.engine.LifeCycle;
import com.selrorio.engine.PromoManager;
import com.selrorio.engine.SDLActivity;

class CustomFactory {

	SDLActivity mActivity;

	public CustomFactory( SDLActivity Activity_,
			LifeCycle LifeCycleInstance,
			PromoManager PromoManagerInstance ){
		mActivity = Activity_;
		
		AchievementService Achiev = new AchievementService( new AchServiceGoogle() );
		SDLActivity.SetAchiev( Achiev );
		LifeCycleInstance.AddListener( Achiev );

		FacebookManager Fb = new FacebookManager();
		LifeCycleInstance.AddListener( Fb );
	}
}

/*
 * Connects the engine's achievement interface to Google Play games services. Init reads the
 * activity's services id, builds one client with the Plus and Games APIs, and starts connecting.
 * Start and SignIn reconnect, and Stop and SignOut disconnect. The connection callbacks update the
 * flags. Unlock and ShowAchievements then use the shared m_Client. onConnectionFailed acts only on
 * the first failure after each Start, because m_ConnectionResult is cleared only there.
 */
package com.selrorio.pocketages;

import android.os.Bundle;
import android.util.Log;

import com.selrorio.engine.AchievementServiceImpl;
import com.selrorio.engine.SDLActivity;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.Plus;

public class AchServiceGoogle extends AchievementServiceImpl implements GoogleApiClient.ConnectionCallbacks,
GoogleApiClient.OnConnectionFailedListener{

	private static final String TAG = "Selrorio (AchServiceGoogle)";

	private GoogleApiClient m_Client;

	private boolean m_IsInit;
	private boolean m_IsConnected;
	private boolean m_IsSignedIn;
	private boolean m_ResolvingError;
	private ConnectionResult m_ConnectionResult;

	private SDLActivity m_Activity;

	public  AchServiceGoogle(){
		m_IsInit = false;
		m_IsConnected = false;
		m_IsSignedIn = false;
		m_ResolvingError = false;
	}


	@Override
	public void Init(SDLActivity activity){
		Log.v(TAG, "Google Achievements initialising...");

		// Any call after a successful Init returns here, so the client is built only once.
		if (activity == null || m_IsInit)
			return;

		try{
			String AppID = activity.GetGoogleServicesId();
			// An empty id or "NA" returns before m_IsInit is set, so Connect, IsConnected and
			// every method that relies on them do nothing.
			if (AppID.isEmpty() || AppID.equals("NA"))
				return;

			m_Client = new GoogleApiClient.Builder( activity )
					.addApi( Plus.API ).addScope( Plus.SCOPE_PLUS_LOGIN )
					.addApi( Games.API ).addScope(Games.SCOPE_GAMES)
					.addConnectionCallbacks( this )
					.addOnConnectionFailedListener( this )
					.build();
			m_Activity = activity;
		}
		catch(Exception e){
			Log.v(TAG, "GoogleApiClient.Builder failed with exception:\n" + e.toString());
			return;
		}

		// This is set only after the client is built, because Connect and IsConnected use m_Client
		// once it is true.
		m_IsInit = true;
		Connect();
	}

	@Override
	public void Pause(){
	}

	@Override
	public void Resume(){
	}

	private void Connect(){
		if (!m_IsInit)
			return;

		// Skipping while a connect is already in progress keeps a second connect from starting.
		if ( m_Client.isConnecting() || m_Client.isConnected() )
			return;

		m_Client.connect();
	}

	private boolean IsConnected(){
		if (!m_IsInit)
			return false;

		return m_Client.isConnected();
	}

	@Override
	public void Unlock(String achId){
		try{
			Log.v(TAG, "Unlock achievement " + achId );
			// Any exception from the unlock call is logged here and not passed to the caller.
			Games.Achievements.unlock(m_Client, achId);
		}catch(Exception ex){
			Log.e(TAG, "Unlock achievement error: " + ex.toString() );
		}
	}

	@Override
	public void SignIn(){
		Start();
	}

	@Override
	public void SignOut(){
		Stop();
	}

	@Override
	public void Start(){
		if ( !IsConnected() ){
			// Clearing the stored result lets onConnectionFailed start a new resolution for this
			// sign-in attempt.
			m_ConnectionResult = null;
			Connect();
		}
	}

	@Override
	public void Stop() {
		// m_IsSignedIn is cleared whether or not a disconnect happened.
		if (IsConnected())
			m_Client.disconnect();

		m_IsSignedIn = false;
	}

	@Override
	public void onConnectionSuspended(int cause) {
		// Attempt to reconnect
		Log.d(TAG,"onConnectionSuspended(): attempting to connect");
		// This calls the client directly, so unlike Connect there is no check for a connect
		// already in progress.
		m_Client.connect();
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {

		Log.v(TAG,"onConnectionFailed" + result.toString() );

		m_IsConnected = false;
		m_IsSignedIn = false;
		
		// Only the first failure since Start is acted on. Later failures only reset the flags, so
		// the resolution screen is not launched again and again.
		if(m_ConnectionResult == null)
		{
			if( result.hasResolution() ) {
				try
				{
					// The outcome returns to the activity's result handler under request code
					// 9000.
					result.startResolutionForResult( m_Activity , 9000 );
				}
				catch (Exception e) {
					Log.v(TAG, "onConnectionFailed Exception" );
					// There was an error with the resolution intent. Try again.
					m_Client.connect();
				}
			}
			// The result is stored even when it has no resolution, so later failures are ignored
			// until Start clears it.
			m_ConnectionResult = result;
		}
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		m_IsConnected = true;
	}

	@Override
	public void ShowAchievements() {
		// When the client is not connected, the call does nothing.
		if( IsConnected() )
		{
			m_Activity.startActivityForResult( Games.Achievements.getAchievementsIntent( m_Client ), 9001 );
		}
	}
	
	private static final int REQUEST_ACHIEVEMENTS = 10001;


}

/*
 * Wraps the DeltaDNA SDK singleton. The constructor initialises the SDK with the application and
 * sets the hash secret, client version and registration id. Initialise clears persisted data and
 * starts the SDK. RecordEvent and GetUserId reach the SDK only while m_IsInitialised is true;
 * otherwise they return false or an empty string.
 */
package com.selrorio.pocketages;

import android.app.Application;

import com.deltadna.android.sdk.DDNA;
import com.deltadna.android.sdk.EventBuilder;
import com.deltadna.android.sdk.helpers.NotStartedException;

class DDNAWrapper {

  /**
   * The constructor reads this and s_AndroidRegID, so they must be set before a wrapper is
   * created.
   */
  static public String s_ClientVersion = "1.0.0";
  static public String s_AndroidRegID = null;
  
  private boolean m_IsInitialised = false;
      
  private String m_EnvironmentKey;
  private String m_CollectHostname;
  private String m_EngageHostname;

  public DDNAWrapper(Application app, String env, String collect, String engage, String secretHash) {

    m_EnvironmentKey = env;
    m_CollectHostname = collect;
    m_EngageHostname = engage;

    // Initialise DeltaDNA SDK
      
    DDNA.inst().init(app);

    // With an empty hash, no secret is set on the SDK.
    if( !secretHash.isEmpty() )
    {
        DDNA.inst().setHashSecret(secretHash);
    }

    DDNA.inst().setClientVersion(s_ClientVersion); 
    DDNA.inst().setAndroidRegistrationID(s_AndroidRegID);
  }

  public boolean IsInitialised (){
    return m_IsInitialised;
  }

  public boolean Initialise() {

    // A second call returns true without clearing the stored player data again.
    if (IsInitialised())
      return true;

    // Clear stored player-id
    // Call before start but after initialization
    DDNA.inst().clearPersistentData();

    // Start the SDK
    DDNA.inst().startSDK(m_EnvironmentKey, m_CollectHostname, m_EngageHostname, null);
    // The flag follows what the SDK reports, so a failed start returns false and a later call
    // tries again.
    m_IsInitialised = DDNA.inst().started();
      
    return m_IsInitialised;
  }

  public void Stop() {

    if (IsInitialised()) {
      try {
        DDNA.inst().stopSDK();
      } catch (NotStartedException e) {
        // The wrapper still marks itself stopped even when the SDK says it was never started.
        e.printStackTrace();
      }
      m_IsInitialised = false;
    }
  }

  public boolean RecordEvent(String eventName, EventBuilder event) {

    boolean result = false;

    if (IsInitialised()) {
      try {
        DDNA.inst().recordEvent(eventName, event);
        // This is reached only if recordEvent returned without throwing NotStartedException.
        result = true;
      } catch (NotStartedException e) {
        e.printStackTrace();
      }
    }
    return result;
  }
    
  public String GetUserId() {
	  String result = "";
    if( IsInitialised() ) {
      result = DDNA.inst().userID();
    } 
	return result;
  }
}

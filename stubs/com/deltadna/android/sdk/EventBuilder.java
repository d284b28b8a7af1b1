/* Stand-in for DeltaDNA's SDK, which is not served: only what the game calls. */
package com.deltadna.android.sdk;

/**
 * The parameters of an event
 */
public class EventBuilder {
}

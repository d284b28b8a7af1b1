/* Stand-in for DeltaDNA's SDK, which is not served: only what the game calls. */
package com.deltadna.android.sdk.helpers;

public class NotStartedException extends Exception {
	public NotStartedException() {
		super("The SDK has not been started");
	}
}

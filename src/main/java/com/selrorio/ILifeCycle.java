package com.selrorio;

import android.content.Intent;
import android.os.Bundle;

/**
 * Activity lifetime callbacks that a part of the game subscribes to. A listener overrides those
 * that it needs.
 */
public interface ILifeCycle {
	default void onCreate(Bundle savedInstanceState) {}
	default void onStart() {}
	default void onRestart() {}
	default void onResume() {}
	default void onPause() {}
	default void onStop() {}
	default void onDestroy() {}
	default void onActivityResult(int requestCode, int resultCode, Intent data) {}
}

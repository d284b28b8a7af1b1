/*
 * Passes each activity callback, with its arguments unchanged, to every registered listener in the
 * order they were added. SDLActivity owns one, calls it after its own super call, and GameActivity
 * adds listeners such as its GoogleIAP before SDLActivity.onCreate starts the dispatch.
 */
package com.selrorio.engine;

import android.content.Intent;
import android.os.Bundle;

import com.selrorio.ILifeCycle;

import java.util.ArrayList;

/**
 * Keeps the activity's lifetime listeners and hands each callback to every one of them
 */
public class LifeCycle implements ILifeCycle {

	private ArrayList<ILifeCycle> mListeners = new ArrayList<ILifeCycle>();

	public void AddListener(ILifeCycle listener) {
		// A listener added twice gets every callback twice, and a null one makes the next dispatch
		// throw.
		mListeners.add(listener);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Adding a listener from inside a callback would make this loop's iterator throw
		// ConcurrentModificationException.
		for (ILifeCycle listener : mListeners) listener.onCreate(savedInstanceState);
	}

	@Override
	public void onStart() {
		for (ILifeCycle listener : mListeners) listener.onStart();
	}

	@Override
	public void onRestart() {
		for (ILifeCycle listener : mListeners) listener.onRestart();
	}

	@Override
	public void onResume() {
		for (ILifeCycle listener : mListeners) listener.onResume();
	}

	@Override
	public void onPause() {
		for (ILifeCycle listener : mListeners) listener.onPause();
	}

	@Override
	public void onStop() {
		for (ILifeCycle listener : mListeners) listener.onStop();
	}

	@Override
	public void onDestroy() {
		for (ILifeCycle listener : mListeners) listener.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		for (ILifeCycle listener : mListeners) listener.onActivityResult(requestCode, resultCode, data);
	}
}

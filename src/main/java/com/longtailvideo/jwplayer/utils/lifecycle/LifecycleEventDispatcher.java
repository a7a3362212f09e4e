package com.longtailvideo.jwplayer.utils.lifecycle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import lifecycle.LifecycleCallback;

import java.util.ArrayList;

/**
 * Registers itself with the given lifecycle and forwards only ON_DESTROY, calling each callback in
 * insertion order.
 */
public class LifecycleEventDispatcher implements LifecycleObserver {
	//region Fields

	/**
	 * Callbacks to notify on lifecycle events
	 */
	public final ArrayList<LifecycleCallback> callbacks;
	//endregion

	//region Constructors

	public LifecycleEventDispatcher(Lifecycle lifecycle) {
		lifecycle.addObserver(this);
		callbacks = new ArrayList<>();
	}
	//endregion

	//region Event Dispatch

	@OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
	private void handleLifecycleDestroy() {
		// Callbacks must not add to or remove from this list during onDestroy, or the iterator
		// throws ConcurrentModificationException.
		for (LifecycleCallback callback : callbacks) {
			callback.onDestroy();
		}
	}
}

/*
 * Fans Drawable.Callback calls out to several callbacks, each held only by a weak reference, so a
 * drawable shared by many views does not keep them alive. Each forwarding method, addView and
 * removeView drop entries whose referent has been collected. The backing list is copy-on-write, so
 * each removal builds a new array.
 */
package com.albetia.hhbaseutils.gif;

import android.graphics.drawable.Drawable;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A Drawable.Callback that allows a Drawable to have multiple callbacks.
 * 
 * 
 */
public class MultiCallback implements Drawable.Callback {

	/**
	 * Equality and hash follow the referent, not the reference, so addIfAbsent and remove match a
	 * callback wrapped in a fresh reference.
	 */
	private static final class CallbackWeakReference extends WeakReference<Drawable.Callback> {

		CallbackWeakReference(Drawable.Callback callback) {
			super(callback);
		}

		@Override
		public boolean equals(Object o) {
			boolean result = true;

			// Two cleared references compare equal because both get() calls return null.
			result = this == o || (o != null && getClass() == o.getClass() && get() == ((CallbackWeakReference) o).get());

			return result;
		}

		@Override
		public int hashCode() {
			// A cleared reference hashes to 0, consistent with its equality to any other cleared
			// reference.
			int result = 0;
			Drawable.Callback callback = get();

			if (callback != null) {
				result = callback.hashCode();
			}

			return result;
		}
	}

	private final CopyOnWriteArrayList<CallbackWeakReference> mCallbacks = new CopyOnWriteArrayList<CallbackWeakReference>();

	public MultiCallback() {
	}

	@Override
	public void invalidateDrawable(Drawable who) {
		for (int i = 0; i < mCallbacks.size();i++) {
			CallbackWeakReference weakReference = mCallbacks.get(i);
			Drawable.Callback callback = weakReference.get();
			if (callback != null) {
				callback.invalidateDrawable(who);
			} else {
				mCallbacks.remove(weakReference);
			}
		}
	}

	@Override
	public void scheduleDrawable(Drawable who, Runnable what, long when) {
		for (int i=0;i<mCallbacks.size();i++) {
			CallbackWeakReference weakReference = mCallbacks.get(i);
			Drawable.Callback callback = weakReference.get();
			if (callback != null) {
				callback.scheduleDrawable(who, what, when);
			} else {
				mCallbacks.remove(weakReference);
			}
		}
	}

	@Override
	public void unscheduleDrawable(Drawable who, Runnable what) {
		for (int i=0;i<mCallbacks.size();i++) {
			CallbackWeakReference weakReference = mCallbacks.get(i);
			Drawable.Callback callback = weakReference.get();
			if (callback != null) {
				callback.unscheduleDrawable(who, what);
			} else {
				mCallbacks.remove(weakReference);
			}
		}
	}

	/**
	 * Adds a view
	 * 
	 * @param callback
	 */
	public void addView(Drawable.Callback callback) {
		for (int i=0;i<mCallbacks.size();i++) {
			CallbackWeakReference weakReference = mCallbacks.get(i);
			Drawable.Callback weakCallback = weakReference.get();
			if (weakCallback == null) {
				mCallbacks.remove(weakReference);
			}
		}

		// With referent-based equality, adding a callback that is already registered leaves the
		// list unchanged.
		mCallbacks.addIfAbsent(new CallbackWeakReference(callback));
	}

	/**
	 * Removes a view
	 * 
	 * @param callback
	 */
	public void removeView(Drawable.Callback callback) {
		for (int i=0;i<mCallbacks.size();i++) {
			CallbackWeakReference weakReference = mCallbacks.get(i);
			Drawable.Callback weakCallback = weakReference.get();
			// Collected entries are dropped in the same pass as the requested callback.
			if (weakCallback == null || weakCallback == callback) {
				mCallbacks.remove(weakReference);
			}
		}
	}
}

/*
 * Extends the Tencent IUiListener share callback with access to the hosting Activity.
 */
package com.albetia.yixin.imp;

import android.app.Activity;

import com.tencent.tauth.IUiListener;

public interface HHShareQQImp extends IUiListener {
	public Activity getActivity();
}

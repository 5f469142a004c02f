/*
 * Click callback for option dialogs; it receives both the Dialog and the clicked View.
 */
package com.albetia.yixin.imp;

import android.app.Dialog;
import android.view.View;

public interface OnOptionDialogClickListener {
	void onClick(Dialog dialog, View view);
}

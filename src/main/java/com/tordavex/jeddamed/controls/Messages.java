/*
 * Shows a text message as a SnackBar on the given activity with a duration value of 2000.
 */
package com.tordavex.jeddamed.controls;

import android.app.Activity;

import com.github.mrengineer13.snackbar.SnackBar;

public class Messages {

	public static void showMessage(Activity activity,String msg) {
		new SnackBar.Builder(activity).withMessage(msg).withDuration((short) 2000)
				.show();

	}
}

/*
 * Provides the login form shown inside a MaterialDialog, with a link that toggles between logging
 * in and requesting a password reset. A boolean mode flag decides what the send button does: in
 * reset mode it sends the entered email or username to UserControl.forgetPassword, otherwise it
 * checks that both fields are non-empty and calls doNormalLogin. Switching modes fades the
 * password field out or in and swaps the link and button labels. The owner has to pass in the
 * dialog through setMaterialDialog so a successful send can close it.
 */
package com.tordavex.jeddamed.views;

import android.app.Service;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nineoldandroids.animation.Animator;
import com.tordavex.jeddamed.R;
import com.tordavex.jeddamed.controls.Messages;
import com.tordavex.jeddamed.controls.UserControl;
import com.tordavex.jeddamed.ui.MainActivity;

public class NormalLoginView extends LinearLayout {

	MainActivity activity;
	LayoutInflater inflater;
	public EditText email_et, password_et;
	TextView forget_password_tv;
	/**
	 * False means login mode, true means password-reset mode; the link's handler flips it and the
	 * send handler reads it.
	 */
	boolean forget_pass_mode = false;
	TextView send;
	private MaterialDialog materialDialog;
	UserControl userControl;

	public NormalLoginView(MainActivity act) {
		super(act);
		activity = act;
		userControl = new UserControl(activity);

		inflater = (LayoutInflater) activity.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_normal_login, this, true);

		email_et = (EditText) findViewById(R.id.email_et);
		// Whenever the email field gains focus the soft keyboard is forced open, including for the
		// requestFocus call at the end of the constructor.
		email_et.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					InputMethodManager imm = (InputMethodManager) activity.getSystemService(Service.INPUT_METHOD_SERVICE);
					imm.showSoftInput(email_et, InputMethodManager.SHOW_FORCED);
				}
			}
		});
		password_et = (EditText) findViewById(R.id.password_et);
		forget_password_tv = (TextView) findViewById(R.id.forget_password_tv);
		// This handler uses send, which is only assigned further down, but it runs only on a tap
		// after the constructor has finished, so send is set by then.
		forget_password_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if (!forget_pass_mode) {

					// The fade only animates the password field's appearance; its text stays and
					// is ignored while in reset mode.
					YoYo.with(Techniques.FadeOut).withListener(new Animator.AnimatorListener() {

						@Override
						public void onAnimationStart(Animator animation) {
							// The link text changes as the fade starts, so it reads "Log in" while
							// the password field disappears.
							forget_password_tv.setText("Log in");
						}

						@Override
						public void onAnimationRepeat(Animator animation) {

						}

						@Override
						public void onAnimationEnd(Animator animation) {

						}

						@Override
						public void onAnimationCancel(Animator animation) {

						}
					}).duration(200).playOn(password_et);

					send.setText("Send");
					forget_pass_mode = true;

				} else {

					// On the way back the link text is restored only when the fade-in ends.
					YoYo.with(Techniques.FadeIn).withListener(new Animator.AnimatorListener() {

						@Override
						public void onAnimationStart(Animator animation) {
						}

						@Override
						public void onAnimationRepeat(Animator animation) {

						}

						@Override
						public void onAnimationEnd(Animator animation) {
							forget_password_tv.setText(activity.getString(R.string.forget_password));
						}

						@Override
						public void onAnimationCancel(Animator animation) {

						}
					}).duration(200).playOn(password_et);

					send.setText("Log in");

					forget_pass_mode = false;
				}

			}
		});

		send = (TextView) findViewById(R.id.send);
		send.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (forget_pass_mode) {

					// Trimmed input means a value of only spaces counts as empty and gets the
					// prompt instead of being sent.
					String email_or_username_st = email_et.getText().toString().trim();

					if (email_or_username_st.length() == 0) {
						Messages.showMessage(activity, "Please enter username or email");
					} else {

						InputMethodManager imm = (InputMethodManager) activity.getSystemService(Service.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(email_et.getWindowToken(), 0);

						userControl.forgetPassword(email_or_username_st);
						materialDialog.dismiss();
					}

				} else {

					String email_or_username_st = email_et.getText().toString().trim();
					String pass_st = password_et.getText().toString().trim();

					// The username is checked before the password, so with both empty only the
					// username prompt appears.
					if (email_or_username_st.length() == 0) {
						Messages.showMessage(activity, "Please enter username or email");
					} else if (pass_st.length() == 0) {
						Messages.showMessage(activity, "Please enter password");
					} else {

						// The keyboard is hidden through the email field's window token, which
						// closes it whichever field has focus.
						InputMethodManager imm = (InputMethodManager) activity.getSystemService(Service.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(email_et.getWindowToken(), 0);

						// perform the login
						userControl.doNormalLogin(email_or_username_st, pass_st);
						// Only a sent request closes the form; after a validation message it stays
						// open. setMaterialDialog must be called before the first tap.
						materialDialog.dismiss();

					}

				}

			}
		});

		email_et.requestFocus();

	}

	public void setMaterialDialog(MaterialDialog materialDialog) {
		this.materialDialog = materialDialog;
	}

}

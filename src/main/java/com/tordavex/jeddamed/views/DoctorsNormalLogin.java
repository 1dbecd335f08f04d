/*
 * Provides the doctors' email-or-username login form, which also works as a password-reset form. A
 * tap on the forgot-password text switches between the two modes: it fades the password field out
 * or in and relabels both texts. The single send button then reads forget_pass_mode to choose
 * between a reset request and a login through DoctorsUserController. The form closes its host
 * dialog itself, so setMaterialDialog must give it that dialog before send is tapped.
 */
package com.tordavex.jeddamed.views;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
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
import com.tordavex.jeddamed.controls.DoctorsUserController;
import com.tordavex.jeddamed.controls.Messages;

public class DoctorsNormalLogin extends LinearLayout {

    LayoutInflater inflater;
    FragmentActivity activity;
    public EditText email_et;
    public EditText password_et;
    private MaterialDialog materialDialog;
    DoctorsUserController userControl;

    TextView forget_password_tv;
    /**
     * Starts false, so the form opens in login mode. Only the forgot-password click handler flips
     * it, and only the send handler reads it.
     */
    boolean forget_pass_mode = false;
    TextView send;

    public DoctorsNormalLogin(FragmentActivity activity) {
        super(activity);
        this.activity = activity;
        userControl = new DoctorsUserController(this.activity);
        inflater = (LayoutInflater) this.activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_normal_login, this, true);
        email_et = (EditText) findViewById(R.id.email_et);
        // The focus listener forces the soft keyboard open each time the email field gains focus,
        // including the requestFocus call at the end of the constructor.
        email_et.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    InputMethodManager imm = (InputMethodManager) DoctorsNormalLogin.this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(email_et, InputMethodManager.SHOW_FORCED);
                }
            }
        });
        password_et = (EditText) findViewById(R.id.password_et);
        forget_password_tv = (TextView) findViewById(R.id.forget_password_tv);
        // This listener uses send, which is assigned only further down. That works because the
        // listener can run only on a click after the constructor has finished.
        forget_password_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!forget_pass_mode) {
                    YoYo.with(Techniques.FadeOut).withListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                            // In this direction the label changes as soon as the fade-out starts.
                            forget_password_tv.setText("Log in");
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {
                        }
                    }).duration(200).playOn(password_et);

                    // Only the field's appearance changes. Its text stays in place but is not read
                    // in reset mode.
                    send.setText("Send");
                    forget_pass_mode = true;
                } else {
                    YoYo.with(Techniques.FadeIn).withListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            // In this direction the label returns to the resource string only
                            // after the fade-in ends, a 200 ms delay.
                            forget_password_tv.setText(DoctorsNormalLogin.this.activity.getString(R.string.forget_password));
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {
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
                    // Reset mode checks only the identifier. Input of only spaces trims to empty
                    // and gets the same message.
                    String email_or_username_st = email_et.getText().toString().trim();
                    if (email_or_username_st.length() == 0) {
                        Messages.showMessage(DoctorsNormalLogin.this.activity, "Please enter username or email");
                    } else {
                        InputMethodManager imm = (InputMethodManager) DoctorsNormalLogin.this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        // The keyboard is hidden before the request and before the dialog closes.
                        imm.hideSoftInputFromWindow(email_et.getWindowToken(), 0);
                        userControl.forgetPassword(email_or_username_st);
                        materialDialog.dismiss();
                    }


                } else {
                    String email_or_username_st = email_et.getText().toString().trim();
                    String password_st = password_et.getText().toString().trim();
                    // The identifier is checked first, so when both fields are empty only the
                    // identifier message appears. The password is also trimmed, so leading or
                    // trailing spaces are never sent.
                    if (email_or_username_st.length() == 0) {
                        Messages.showMessage(DoctorsNormalLogin.this.activity, "Please enter username or email");
                    } else if (password_st.length() == 0) {
                        Messages.showMessage(DoctorsNormalLogin.this.activity, "Please enter password");
                    } else {
                        InputMethodManager imm = (InputMethodManager) DoctorsNormalLogin.this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(email_et.getWindowToken(), 0);
                        userControl.doNormalLogin(email_or_username_st, password_st);
                        // Only a sent request closes the form; after a validation message it stays
                        // open. setMaterialDialog must be called before the first tap.
                        materialDialog.dismiss();
                    }
                }
            }
        });
        // Gives the email field focus at creation, which through the focus listener above asks for
        // the keyboard.
        email_et.requestFocus();

    }

    /**
     * Stores the dialog that hosts this form. Both successful send paths call dismiss on it.
     */
    public void setMaterialDialog(MaterialDialog materialDialog) {
        this.materialDialog = materialDialog;
    }
}

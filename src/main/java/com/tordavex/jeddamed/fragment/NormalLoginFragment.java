/*
 * Login screen that checks an email-or-username and a password and passes them to UserControl. In
 * forgotten-password mode it sends only the identifier to a password reset. The send button and
 * the keyboard's send action both call login, which reads forget_pass_mode to choose the request.
 * setupUI walks the inflated view tree so that touching anywhere outside a text field hides the
 * keyboard.
 */
package com.tordavex.jeddamed.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.tordavex.jeddamed.R;
import com.tordavex.jeddamed.controls.Messages;
import com.tordavex.jeddamed.controls.UserControl;
import com.tordavex.jeddamed.ui.MainActivity;

public class NormalLoginFragment extends Fragment {
    TextView forget_password_tv;
    UserControl userControl;
    public EditText email_et;
    public EditText password_et;
    MainActivity activity;
    TextView send;
    /**
     * False means login mode and true means reset mode. The link below toggles it.
     */
    boolean forget_pass_mode = false;

    /**
     * Screen size in pixels, captured at creation.
     */
    int height, width;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (MainActivity) getActivity();
        userControl = new UserControl(activity);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        height = displaymetrics.heightPixels;
        width = displaymetrics.widthPixels;

        View view = inflater.inflate(R.layout.view_normal_login1, container, false);
        // The touch listeners use email_et's window token, which is assigned on the next line,
        // before any touch can arrive.
        setupUI(view);
        email_et = (EditText) view.findViewById(R.id.email_et);
        email_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Forces the keyboard open when the email field gains focus. Together with the
                // requestFocus call at the end, this opens it as soon as the screen shows.
                if (hasFocus) {

                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(email_et, InputMethodManager.SHOW_FORCED);

                }
            }
        });
        password_et = (EditText) view.findViewById(R.id.password_et);
        password_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the send action is consumed; returning false for other actions leaves them
                // to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    hideSoftKeyboard();
                    login();
                    return true;
                }
                return false;
            }
        });


        forget_password_tv = (TextView) view.findViewById(R.id.forget_password_tv);
        forget_password_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In reset mode the password field is hidden and the button is relabelled. The
                // send field is assigned below, before any click can reach this listener.
                if (!forget_pass_mode) {
                    password_et.setVisibility(View.GONE);
                    send.setText("Send");

                    forget_pass_mode = true;
                } else {
                    password_et.setVisibility(View.VISIBLE);
                    send.setText("Log in");

                    forget_pass_mode = false;
                }
            }
        });

        send = (TextView) view.findViewById(R.id.send);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                login();

            }
        });

        email_et.requestFocus();

        return view;
    }

    public void login() {

        // Inputs are trimmed and checked before any request is made. An empty value shows a
        // message and sends nothing.
        if (forget_pass_mode) {
            String email_or_username_st;

            email_or_username_st = email_et.getText().toString().trim();
            if (email_or_username_st.length() == 0) {
                Messages.showMessage(activity, "Please enter username or email");
            } else {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(email_et.getWindowToken(), 0);

                userControl.forgetPassword(email_or_username_st);

            }

        } else {

            String email_or_username_st, password_st;

            email_or_username_st = email_et.getText().toString().trim();
            // Trimming applies to the password too, so "   " counts as empty and triggers "Please
            // enter password", and edge spaces are never sent.
            password_st = password_et.getText().toString().trim();
            if (email_or_username_st.length() == 0) {
                Messages.showMessage(activity, "Please enter username or email");
            } else if (password_st.length() == 0) {
                Messages.showMessage(activity, "Please enter password");
            } else {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(email_et.getWindowToken(), 0);

                userControl.doNormalLogin(email_or_username_st, password_st);
            }
        }
    }


    public void hideSoftKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(email_et.getWindowToken(), 0);
    }

    public void setupUI(View view) {
        // Text fields get no listener, so tapping them still focuses them. Every other view,
        // groups included, hides the keyboard and returns false, so the touch still reaches its
        // normal handling.
        if (!(view instanceof EditText)) {

            view.setOnTouchListener(new View.OnTouchListener() {

                public boolean onTouch(View v, MotionEvent event) {
                    hideSoftKeyboard();
                    return false;
                }

            });
        }

        if (view instanceof ViewGroup) {

            // Recursing into every child covers nested layouts at any depth.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {

                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUI(innerView);
            }
        }
    }


}

/*
 * Collects a new user's username, first and last name, email and mobile number, and hands them to
 * DoctorsUserController.register once every field is non-empty and the email passes its regex
 * validator. onCreate wires the fields: focus on the name fields forces the soft keyboard open,
 * and the email field validates when it loses focus with text in it. Both the send action on the
 * mobile field and a tap on the register view call register(). The optional "activity" extra is
 * kept in activityName and passed unchanged to the controller. setupUI is a separate helper that,
 * when called on a view tree, makes touches on non-text views hide the keyboard.
 */
package com.tordavex.jeddamed.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.tordavex.jeddamed.R;
import com.tordavex.jeddamed.controls.DoctorsUserController;
import com.tordavex.jeddamed.controls.Messages;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.rengwuxian.materialedittext.validation.RegexpValidator;

public class RegistrationActivity extends FragmentActivity {
    public MaterialEditText username_et, mobile_et, first_name_et, last_name_et, email_et;
    String email_regex = "^\\w+[\\w-\\.]*\\@[\\w-]+(\\.[\\w-]+)*\\.[a-zA-Z]{2,}$";
    TextView register;
    int width, height;
    DoctorsUserController userControl;
    /**
     * Null unless the launching intent carried extras; it is forwarded as the last argument of
     * userControl.register.
     */
    String activityName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_normal_registeration);
        userControl = new DoctorsUserController(this);
        DisplayMetrics displaymetrics = new DisplayMetrics();

        height = displaymetrics.heightPixels;
        width = displaymetrics.widthPixels;
        // getStringExtra can still give null here when extras exist but lack the "activity" key.
        if (getIntent().getExtras() != null) {
            activityName = getIntent().getStringExtra("activity");
        }
        username_et = (MaterialEditText) findViewById(R.id.username_et);
        username_et
                .setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // Forces the keyboard open whenever this field gains focus, including the
                        // programmatic requestFocus at the end of onCreate.
                        if (hasFocus) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);

                        }
                    }
                });
        first_name_et = (MaterialEditText) findViewById(R.id.first_name_et);
        first_name_et
                .setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);

                        }
                    }
                });
        last_name_et = (MaterialEditText) findViewById(R.id.last_name_et);
        last_name_et
                .setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);

                        }
                    }
                });
        email_et = (MaterialEditText) findViewById(R.id.email_et);
        // The regex is checked each time validate() is called, here on focus loss and again in
        // register().
        email_et.addValidator(new RegexpValidator("Invalid Mail", email_regex));
        email_et
                .setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // Losing focus with text runs the validator. Every other case, including
                        // losing focus while the field is empty, asks the keyboard to show for
                        // this field.
                        if (!hasFocus && email_et.getText().toString().length() > 0)
                            email_et.validate();
                        else {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(email_et, InputMethodManager.SHOW_FORCED);
                        }

                    }
                });
        mobile_et = (MaterialEditText) findViewById(R.id.mobile_et);

        // The send IME action acts like tapping register, but hides the keyboard first. Other
        // actions return false, so their default handling still applies.
        mobile_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Return true if you have consumed the action, else false.
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    hideSoftKeyboard();
                    register();
                    handled = true;
                }
                return handled;
            }

        });
        register = (TextView) findViewById(R.id.register);
        register.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                register();
            }
        });
        // Focus starts on the username field, which fires its listener above and opens the
        // keyboard.
        username_et.requestFocus();
    }


    /**
     * Checks the fields in form order and shows a message only for the first empty one, so the
     * user fixes them one at a time; whitespace-only input counts as empty because of trim(). With
     * all five filled, the email must still pass validate(), and the controller is not called when
     * it fails. On success the keyboard is hidden and the trimmed values go to the controller.
     */
    public void register() {
        String username_st = username_et.getText().toString().trim();
        String first_name_st = first_name_et.getText().toString().trim();
        String last_name_st = last_name_et.getText().toString().trim();
        String email_st = email_et.getText().toString().trim();
        String mobile_st = mobile_et.getText().toString().trim();
        if (username_st.length() == 0)
            Messages.showMessage(this, "Please enter username");
        else if (first_name_st.length() == 0)
            Messages.showMessage(this, "Please enter first name");
        else if (last_name_st.length() == 0)
            Messages.showMessage(this, "Please enter last name");
        else if (email_st.length() == 0)
            Messages.showMessage(this, "Please enter email");
        else if (mobile_st.length() == 0)
            Messages.showMessage(this, "Please enter mobile no.");
        else {
            if (email_et.validate()) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(email_et.getWindowToken(), 0);
                userControl.register(username_st, first_name_st, last_name_st, email_st, mobile_st, activityName);

            }
        }
    }


    /**
     * Uses the email field's window token. All fields sit in this activity's window, so the
     * keyboard closes whichever field has focus.
     */
    public void hideSoftKeyboard() {
        InputMethodManager inputMethodManager =
                (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(email_et.getWindowToken(), 0);
    }

    /**
     * Walks the tree depth-first from the given view. Every non-EditText view gets a touch
     * listener that hides the keyboard, and the listener returns false so the touch still reaches
     * the view's normal handling.
     */
    public void setupUI(View view) {

        // Set up touch listener for non-text box views to hide keyboard.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideSoftKeyboard();
                    return false;
                }

            });
        }

        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {

            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {

                View innerView = ((ViewGroup) view).getChildAt(i);

                setupUI(innerView);
            }
        }
    }
}

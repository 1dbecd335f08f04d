/*
 * Builds the sign-up form, routes both the register button and the keyboard Send action on the
 * mobile field into one checking routine, and passes valid input to a UserControl made for the
 * host activity. The checks run top to bottom and stop at the first problem: each empty trimmed
 * field gives its own message, and only then must the email match the pattern before the keyboard
 * is hidden and the request goes out. A failed email match sends nothing.
 */
package com.tordavex.jeddamed.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.rengwuxian.materialedittext.validation.RegexpValidator;
import com.tordavex.jeddamed.R;
import com.tordavex.jeddamed.controls.Messages;
import com.tordavex.jeddamed.controls.UserControl;
import com.tordavex.jeddamed.ui.MainActivity;

/**
 * The registration form of RegistrationActivity inside MainActivity, sent through UserControl,
 * which shows the specialties once the account is made.
 */
public class NormalRegistrationFragment extends Fragment {
    public MaterialEditText username_et, mobile_et, first_name_et, last_name_et, email_et;
    String email_regex = "^\\w+[\\w-\\.]*\\@[\\w-]+(\\.[\\w-]+)*\\.[a-zA-Z]{2,}$";
    TextView register;
    MainActivity activity;
    UserControl userControl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host activity supplies the message target, the keyboard service and the context for
        // UserControl.
        activity = (MainActivity) getActivity();
        userControl = new UserControl(activity);
        View view = inflater.inflate(R.layout.view_normal_registeration, container, false);
        username_et = (MaterialEditText) view.findViewById(R.id.username_et);
        first_name_et = (MaterialEditText) view.findViewById(R.id.first_name_et);
        last_name_et = (MaterialEditText) view.findViewById(R.id.last_name_et);
        email_et = (MaterialEditText) view.findViewById(R.id.email_et);
        // The validator is applied by the validate() call in register. When the pattern fails,
        // that call puts "Invalid Mail" on the field.
        email_et.addValidator(new RegexpValidator("Invalid Mail", email_regex));
        mobile_et = (MaterialEditText) view.findViewById(R.id.mobile_et);
        mobile_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Send action submits the form. Any other action returns false so the
                // default editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    register();
                    return true;
                }
                return false;
            }
        });
        register = (TextView) view.findViewById(R.id.register);
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });
        // Puts the cursor in the first field checked, so typing starts where validation starts.
        username_et.requestFocus();
        return view;
    }

    /**
     * The same checks as RegistrationActivity.register, in form order.
     */
    public void register() {
        String username_st = username_et.getText().toString().trim();
        String first_name_st = first_name_et.getText().toString().trim();
        String last_name_st = last_name_et.getText().toString().trim();
        String email_st = email_et.getText().toString().trim();
        String mobile_st = mobile_et.getText().toString().trim();
        // Only the first empty field is reported. If both username and email are blank, the user
        // sees only the username message until that is filled.
        if (username_st.length() == 0)
            Messages.showMessage(activity, "Please enter username");
        else if (first_name_st.length() == 0)
            Messages.showMessage(activity, "Please enter first name");
        else if (last_name_st.length() == 0)
            Messages.showMessage(activity, "Please enter last name");
        else if (email_st.length() == 0)
            Messages.showMessage(activity, "Please enter email");
        else if (mobile_st.length() == 0)
            Messages.showMessage(activity, "Please enter mobile no.");
        else if (email_et.validate()) {
            // Reached only when all five fields are non-empty and the email matches. Any view in
            // the window gives a usable token for hiding the keyboard.
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(email_et.getWindowToken(), 0);
            // The trimmed values are sent, so leading or trailing spaces typed by the user never
            // reach the request.
            userControl.register(username_st, first_name_st, last_name_st, email_st, mobile_st);
        }
    }
}

/*
 * Collects a message and an email address, checks them, posts them to the mail service and reports
 * the server's answer. The submit view and the keyboard's send action both go through register.
 * register requires a non-empty message, then a non-empty email that passes the regex validator,
 * and only then calls contactUs. contactUs shows a blocking progress dialog, does the POST on a
 * new thread and converts the XML reply to JSON. It then returns to the UI thread to dismiss the
 * dialog and show the Ok message, the error description or a generic error. setupUI walks the view
 * tree so that taps outside text fields hide the keyboard.
 */
package com.tordavex.jeddamed.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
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
import com.tordavex.jeddamed.controls.ServerCall;
import com.tordavex.jeddamed.ui.MainActivity;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.rengwuxian.materialedittext.validation.RegexpValidator;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

public class ContactUsFragment extends Fragment {

    /**
     * Created by contactUs on the UI thread and dismissed from the worker's UI-thread callback, so
     * it stays up for the whole request.
     */
    public ProgressDialog progress;
    /**
     * Screen size in pixels, read from the default display when the view is created.
     */
    int width;
    int height;
    MainActivity activity;
    public MaterialEditText subject_et, message_et, tel_et, email_et;
    TextView submit;
    String email_regex = "^\\w+[\\w-\\.]*\\@[\\w-]+(\\.[\\w-]+)*\\.[a-zA-Z]{2,}$";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host must be a MainActivity: the cast throws ClassCastException otherwise, and
        // contactUs later calls its drawSpecialtiesFragment.
        activity = (MainActivity) getActivity();
        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        height = displaymetrics.heightPixels;
        width = displaymetrics.widthPixels;
        View view = inflater.inflate(R.layout.view_contact_us, container, false);

        // Runs over the whole inflated tree, so a touch on any view that is not an EditText hides
        // the keyboard.
        setupUI(view);
        subject_et = (MaterialEditText) view.findViewById(R.id.subject_et);
        subject_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {


                if (hasFocus) {


                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // SHOW_FORCED brings the keyboard up whenever this field gains focus; the
                    // message and phone fields do the same.
                    imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);

                }
            }
        });
        message_et = (MaterialEditText) view.findViewById(R.id.message_et);
        message_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {


                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);


                }
            }
        });
        tel_et = (MaterialEditText) view.findViewById(R.id.tel_et);
        tel_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {


                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);


                }
            }
        });
        email_et = (MaterialEditText) view.findViewById(R.id.email_et);
        // The validator does not run by itself. validate() is called on focus loss and in
        // register, and shows the Invalid Mail error on the field when the regex fails.
        email_et.addValidator(new RegexpValidator("Invalid Mail", email_regex));
        email_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Validates only when leaving a non-empty field, so moving past an empty email
                // shows no error.
                if (hasFocus == false) {
                    // call validate
                    if (email_et.getText().toString().length() > 0)
                        email_et.validate();
                }
            }
        });

        email_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the send action is consumed; other actions return false and keep their
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    hideSoftKeyboard();
                    register();
                    handled = true;
                }
                return handled;
            }
        });

        submit = (TextView) view.findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });

        // Giving the subject field focus fires its listener, so the keyboard opens as the form
        // appears.
        subject_et.requestFocus();
        return view;
    }

    public void register() {
        String subject_st = subject_et.getText().toString().trim();
        String message_st = message_et.getText().toString().trim();
        String tel_st = tel_et.getText().toString().trim();
        String email_st = email_et.getText().toString().trim();

        // The message is checked before the email, so with both empty only the message prompt
        // shows. Subject and phone are read, but no check requires them.
        if (message_st.length() == 0) {
            Messages.showMessage(activity, "Please enter your message");
        } else if (email_st.length() == 0) {
            Messages.showMessage(activity, "Please enter your email");
        } else {
            // A failed validation shows only the field's inline error and sends nothing.
            if (email_et.validate()) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(email_et.getWindowToken(), 0);
                contactUs(message_st, email_st);
            }
        }
    }

    public void hideSoftKeyboard() {
        // Hide soft keyboard
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The email field's window token identifies the window whose keyboard is hidden.
        inputMethodManager.hideSoftInputFromWindow(email_et.getWindowToken(), 0);
    }


    public void setupUI(View view) {

        // Set up touch listener for non-text box views to hide keyboard.
        if (!(view instanceof EditText )) {
            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    hideSoftKeyboard();
                    // Returning false lets the touch continue to the view's own handling, so
                    // clicks and scrolling still work.
                    return false;
                }
            });
        }

        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {
            // Depth-first, so every descendant is handled the same way; containers get the
            // listener too, since they are not EditTexts.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUI(innerView);
            }
        }
    }

    public void contactUs(String message,String email) {
        // POST fields: the service user name and password from string resources, then the email
        // and the message body.
        final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("UserName", getString(R.string.DefaultUsernameForServices)));
        nameValuePairs.add(new BasicNameValuePair("password", getString(R.string.DefaultPasswordForServices)));
        nameValuePairs.add(new BasicNameValuePair("email", email));
        nameValuePairs.add(new BasicNameValuePair("body", message));


        // The last argument makes the dialog indeterminate.
        progress = ProgressDialog.show(activity, "sending", "Please Wait ...", true);
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                // A blocking network call, which is why it runs on this thread. The URL is the
                // domain resource followed by the send-mail path resource.
                final String sending_email_string = ServerCall.postData(activity.getString(R.string.link_domain) + activity.getString(R.string.link_send_mail), nameValuePairs);
                Log.v("sending_email_xml", String.valueOf(sending_email_string));
                JSONObject jsonObject = new JSONObject();
                // A null reply, or one that XML cannot parse, leaves the empty object, which ends
                // in the generic ERROR message.
                if (sending_email_string != null) {
                    try {
                        // The root element becomes the top-level key:
                        // <Ok><Message>Sent</Message></Ok> turns into {"Ok":{"Message":"Sent"}},
                        // which the Ok branch reads.
                        jsonObject = XML.toJSONObject(sending_email_string);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                Log.v("sending_email_json", jsonObject.toString());

                // A final copy, so the inner Runnable can capture the object that was reassigned
                // above.
                final JSONObject finalJsonObject = jsonObject;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Dismissed before any message, on every outcome.
                        progress.dismiss();
                        // On success the message is shown and the activity moves to the
                        // specialties screen. An Error reply shows its description and leaves the
                        // form as it was.
                        if (finalJsonObject.has("Ok")) {
                            try {
                                Messages.showMessage(activity, finalJsonObject.getJSONObject("Ok").getString("Message"));
                                activity.drawSpecialtiesFragment();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (finalJsonObject.has("Error")) {
                            try {
                                Messages.showMessage(activity,finalJsonObject.getJSONObject("Error").getString("ErrorDesc") );
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Messages.showMessage(activity,"ERROR");
                        }
                    }
                });
            }
        });
        t.start();
    }
}

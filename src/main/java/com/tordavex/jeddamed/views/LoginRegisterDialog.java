/*
 * Shows a small dialog offering either doctor login or registration. Login swaps this dialog for a
 * MaterialDialog that hosts a DoctorsNormalLogin form and wires the two together so the form can
 * close its host. Registration finishes the current activity and opens RegistrationActivity,
 * telling it through an extra whether the caller was the doctor-details screen.
 */
package com.tordavex.jeddamed.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.tordavex.jeddamed.R;
import com.tordavex.jeddamed.doctor_details.DoctorDetailsActivity;
import com.tordavex.jeddamed.ui.RegistrationActivity;

public class LoginRegisterDialog extends Dialog
        implements View.OnClickListener {

    private TextView login;
    private TextView register;
    private FragmentActivity activity;

    public LoginRegisterDialog(FragmentActivity a) {
        super(a);
        activity = a;
        requestWindowFeature(Window.FEATURE_NO_TITLE); // must be called before setContentView
        setContentView(R.layout.reg_log_dialog);
        login = (TextView) findViewById(R.id.tv_login);
        login.setOnClickListener(this);
        register = (TextView) findViewById(R.id.tv_reg);
        register.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login:
                // A new form and host are built on every tap, so no field text carries over from
                // an earlier attempt.
                DoctorsNormalLogin normalLoginView = new DoctorsNormalLogin(activity);
                MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
                builder.titleColorRes(R.color.created_goal);
                builder.customView(normalLoginView, true);
                MaterialDialog materialDialog = builder.build();
                // This link is made before show, because the form's send button dismisses this
                // dialog.
                normalLoginView.setMaterialDialog(materialDialog);
                // When the login dialog closes, the keyboard is asked for again, implicitly, for
                // whatever view then has focus in the activity.
                materialDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(activity.getCurrentFocus(),
                                InputMethodManager.SHOW_IMPLICIT);
                    }
                });
                materialDialog.show();
                // This chooser closes right after the login dialog appears, so only the login
                // dialog stays on screen.
                dismiss();
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(activity.getCurrentFocus(),
                        InputMethodManager.SHOW_FORCED);
                break;
            case R.id.tv_reg:
                Intent intent = new Intent(activity, RegistrationActivity.class);
                // finish only ends the current screen after this handler returns, so the
                // startActivity call below still runs.
                activity.finish();
                // Any activity other than DoctorDetailsActivity is reported as "facilities".
                if (activity instanceof DoctorDetailsActivity) {
                    intent.putExtra("activity", "doctors");
                } else {
                    intent.putExtra("activity", "facilities");
                }
                activity.startActivity(intent);
                break;
            default:
                break;
        }
    }
}

/*
 * Sends login, password-recovery and registration requests for a user, each on its own background
 * thread, and reports the server's answer through Messages back on the UI thread. Each request
 * posts name/value pairs to the link domain joined with an endpoint string, converts the XML reply
 * to JSON, and branches on whether the root is Ok or Error. The three methods share one progress
 * field: each call replaces it before starting its thread, and that request's UI callback
 * dismisses it. A login whose Ok reply has a Desc value also stores the credentials in JeddaMED
 * and in the preferences file named after the app.
 */
package com.tordavex.jeddamed.controls;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.tordavex.jeddamed.R;
import com.tordavex.jeddamed.doctor_details.DoctorDetailsActivity;
import com.tordavex.jeddamed.healthcare_details.HealthCareDetailsActivity;
import com.tordavex.jeddamed.ui.JeddaMED;
import com.tordavex.jeddamed.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

public class DoctorsUserController {

	/**
	 * Opened from the file named by R.string.app_name, the same name MainControl opens, so both
	 * classes read and write one store.
	 */
	public SharedPreferences my_pref;
	SharedPreferences.Editor prefsEditor;

	FragmentActivity activity;

	/**
	 * The UI callback reads this field when it runs, so if a second request starts first, the
	 * callback dismisses whichever dialog was shown last.
	 */
	public ProgressDialog progress;

	public DoctorsUserController(FragmentActivity activity) {
		this.activity = activity;
		this.my_pref = activity.getSharedPreferences(
				activity.getResources().getString(R.string.app_name),
				Context.MODE_PRIVATE);
		prefsEditor = my_pref.edit();
	}

	public void doNormalLogin(final String username, final String password) {

		// The 4 is only an initial capacity; two pairs are added.
		final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
				4);

		nameValuePairs.add(new BasicNameValuePair("username", username));
		nameValuePairs.add(new BasicNameValuePair("password", password));

		// ProgressDialog.show has to run on the UI thread, so these request methods are expected
		// to be called from it.
		progress = ProgressDialog.show(activity, "Login", "Please Wait ...",
				true);
		Thread t = new Thread(new Runnable() {
			public void run() {
				String login_string;

				// The network call runs here, off the UI thread; a null result means no reply and
				// is handled below.
				login_string = ServerCall
						.postData(activity.getString(R.string.link_domain)
								+ activity
										.getString(R.string.link_login),
								nameValuePairs);

				if (login_string != null)
					Log.v("login_result_xml", login_string);

				// Starts as an empty object so that a null reply or a failed XML conversion
				// reaches the generic ERROR branch instead of needing a null check there.
				JSONObject jsonObject = new JSONObject();
				if (login_string != null) {
					try {
						// XML.toJSONObject keys the result by element name, so a reply whose root
						// element is Ok becomes an object with an Ok key, which the UI branch
						// tests for.
						jsonObject = XML.toJSONObject(login_string);

					} catch (Exception e1) {
						e1.printStackTrace();
					}

				}
				Log.v("login_result_json", jsonObject.toString());

				// Copied into a final local because the anonymous Runnable below can only capture
				// final variables.
				final JSONObject finalJsonObject = jsonObject;

				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						progress.dismiss();
						if (finalJsonObject.has("Ok")) {
							try {
								Messages.showMessage(activity,
										finalJsonObject.getJSONObject("Ok")
												.getString("Desc"));

								// Reached only if reading Ok.Desc did not throw; the credentials
								// go into static fields of JeddaMED and are also committed to
								// preferences.
								JeddaMED.username = username;
								JeddaMED.password = password;
								JeddaMED.loged_in = true;
								prefsEditor.putString("username", username);
								prefsEditor.commit();
								prefsEditor.putString("password", password);
								prefsEditor.commit();
							} catch (JSONException e) {
								e.printStackTrace();
							}

						} else if (finalJsonObject.has("Error")) {

							try {
								Messages.showMessage(activity,
										finalJsonObject.getJSONObject("Error")
												.getString("ErrorDesc"));
							} catch (JSONException e) {
								e.printStackTrace();
							}

						} else {
							// Reached when the reply was null, failed to convert, or had neither
							// an Ok nor an Error root.
							Messages.showMessage(activity, "ERROR");
						}
					}
				});
			}
		});
		t.start();
	}

	public void forgetPassword(String username) {

		final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
				3);

		// The one argument is sent under both the username and email keys.
		nameValuePairs.add(new BasicNameValuePair("username", username));
		nameValuePairs.add(new BasicNameValuePair("email", username));

		progress = ProgressDialog.show(activity, "Recover Password",
				"Please Wait ...", true);
		Thread t = new Thread(new Runnable() {
			public void run() {
				String recover_pass_string;

				recover_pass_string = ServerCall
						.postData(activity.getString(R.string.link_domain)
								+ activity
										.getString(R.string.link_recover_password),
								nameValuePairs);

				if (recover_pass_string != null)
					Log.v("recover_pass_xml", recover_pass_string);

				JSONObject jsonObject = new JSONObject();
				if (recover_pass_string != null) {
					try {
						jsonObject = XML.toJSONObject(recover_pass_string);

					} catch (Exception e1) {
						e1.printStackTrace();
					}

				}
				Log.v("recover_result_json", jsonObject.toString());

				final JSONObject finalJsonObject = jsonObject;

				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						progress.dismiss();
						if (finalJsonObject.has("Ok")) {
							try {
								// Recovery replies carry their text under Message, where login
								// uses Desc.
								Messages.showMessage(activity,
										finalJsonObject.getJSONObject("Ok")
												.getString("Message"));
							} catch (JSONException e) {
								e.printStackTrace();
							}

						} else if (finalJsonObject.has("Error")) {

							try {
								Messages.showMessage(activity,
										finalJsonObject.getJSONObject("Error")
												.getString("ErrorDesc"));
							} catch (JSONException e) {
								e.printStackTrace();
							}

						} else {
							Messages.showMessage(activity, "ERROR");
						}
					}
				});
			}
		});
		t.start();
	}

	public void register(String username, String first_name, String last_name,
			String email, String mobile, final String fragmentName) {

		final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		nameValuePairs.add(new BasicNameValuePair("username", username));
		nameValuePairs.add(new BasicNameValuePair("FirstName", first_name));
		nameValuePairs.add(new BasicNameValuePair("LastName", last_name));
		nameValuePairs.add(new BasicNameValuePair("Email", email));
		nameValuePairs.add(new BasicNameValuePair("Mobileno", mobile));

		progress = ProgressDialog.show(activity, "Registration",
				"Please Wait ...", true);
		Thread t = new Thread(new Runnable() {
			public void run() {
				String register_string;

				register_string = ServerCall
						.postData(activity.getString(R.string.link_domain)
								+ activity
										.getString(R.string.link_add_new_user),
								nameValuePairs);

				if (register_string != null)
					Log.v("register_pass_xml", register_string);

				JSONObject jsonObject = new JSONObject();
				if (register_string != null) {
					try {
						jsonObject = XML.toJSONObject(register_string);

					} catch (Exception e1) {
						e1.printStackTrace();
					}

				}
				Log.v("register_result_json", jsonObject.toString());

				final JSONObject finalJsonObject = jsonObject;

				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						progress.dismiss();
						if (finalJsonObject.has("Ok")) {
							try {
								// On success the UserID from the reply is the text shown to the
								// user.
								Messages.showMessage(activity,
										finalJsonObject.getJSONObject("Ok")
												.getString("UserID"));
								// fragmentName picks the next screen case-insensitively: Doctors
								// opens DoctorDetailsActivity, facilities opens
								// HealthCareDetailsActivity, anything else opens MainActivity; it
								// must not be null.
								if (fragmentName.equalsIgnoreCase("doctors")) {
									activity.startActivity(new Intent(activity,
											DoctorDetailsActivity.class));
								} else if (fragmentName
										.equalsIgnoreCase("facilities")) {
									activity.startActivity(new Intent(activity,
											HealthCareDetailsActivity.class));
								} else {
									activity.startActivity(new Intent(activity,
											MainActivity.class));
								}
								// Finishing the current activity removes it from the back stack,
								// so Back does not return to it after registering.
								activity.finish();

							} catch (JSONException e) {
								e.printStackTrace();
							}

						} else if (finalJsonObject.has("Error")) {

							try {
								Messages.showMessage(activity,
										finalJsonObject.getJSONObject("Error")
												.getString("ErrorDesc"));
							} catch (JSONException e) {
								e.printStackTrace();
							}

						} else {
							Messages.showMessage(activity, "ERROR");
						}
					}
				});
			}
		});
		t.start();
	}
}

/*
 * Sends login, password-recovery and registration requests to the server and reports the outcome
 * on screen. Each public method packs its fields into form pairs, shows a blocking progress
 * dialog, and starts a worker thread that posts to a URL built from the domain and path string
 * resources. The XML reply is turned into a JSONObject whose root element becomes its top key. A
 * Runnable posted with runOnUiThread then dismisses the dialog and branches on an Ok or Error key.
 * Only login also updates the toolbar menu, the static fields of JeddaMED and the stored
 * preferences.
 */
package com.tordavex.jeddamed.controls;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.util.Log;

import com.tordavex.jeddamed.R;
import com.tordavex.jeddamed.ui.JeddaMED;
import com.tordavex.jeddamed.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

// this class contain variety of function's that take place in any user control action
// Eg. Login , Forget password , SignUp
public class UserControl {
	
	/**
	 * Needed for the dialog, the string resources, runOnUiThread and the toolbar menu.
	 */
	MainActivity activity;
	/**
	 * Holds the dialog of the latest call; each method reassigns it, and each UI callback
	 * dismisses whatever dialog this field holds at the moment that callback runs.
	 */
	public ProgressDialog progress;
	//OBJECTS
	public SharedPreferences my_pref;
	/**
	 * Created once in the constructor and reused by every successful login; changes reach storage
	 * only when commit is called.
	 */
	SharedPreferences.Editor prefsEditor;
	
	//CONSTRUCTOR
	public UserControl(MainActivity activity) {
		this.activity = activity;
		
		// The preferences file is named after the app_name string and opened in private mode, so
		// the saved login is visible to any other code that opens the same name.
		my_pref = activity.getSharedPreferences(activity.getString(R.string.app_name), activity.MODE_PRIVATE);
		prefsEditor = my_pref.edit();
	}
	
	public void doNormalLogin(final String username , final String password) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);
	    nameValuePairs.add(new BasicNameValuePair("username",username));
	    nameValuePairs.add(new BasicNameValuePair("password",password));
		
		  // The last argument makes the dialog indeterminate; it stays up until the UI callback
		  // dismisses it.
		  progress=ProgressDialog.show(activity, "Login","Please Wait ...", true);
		  // The network call runs off the main thread, and everything that touches views is sent
		  // back through runOnUiThread.
		  Thread t = new Thread(new Runnable() {
		      @Override
		      public void run() {
		    	  //Loading the response of the request as String
		    	  final String login_string  = ServerCall.postData(activity.getString(R.string.link_domain)+activity.getString(R.string.link_login),nameValuePairs);
		    	  
		    	  //Change String into JSON
		    	  JSONObject jsonObject = new JSONObject();
		    	  // A null reply or a failed parse leaves jsonObject empty, so neither Ok nor
		    	  // Error is found and the callback shows ERROR.
		    	  if (login_string != null) {
		    		  try{
		    			  // The root XML element becomes the top key, so a reply like
		    			  // <Ok><Desc>Welcome</Desc></Ok> gives {"Ok":{"Desc":"Welcome"}}, which
		    			  // is read below as Ok, then Desc.
		    			  jsonObject = XML.toJSONObject(login_string);
		    			  }catch(Exception e1){
		    				  e1.printStackTrace();
		    				  }
		    		  }
		    	  // to use the jsonObject in the UI
		    	  final JSONObject finalJsonObject = jsonObject;
		    	  
		    	  //DO OPERATION ON LOGIN RESULT
		    	  activity.runOnUiThread(new Runnable() {
	    	          @Override
	    	          public void run() {
	    	        	  progress.dismiss();
	    	        	  if (finalJsonObject.has("Ok")) {
	    	        		  //Login Successful
	    	        		  try {
								// All success steps share one try block, so if Desc is missing the
								// exception skips the menu change, the JeddaMED fields and the
								// saved credentials.
								Messages.showMessage(activity, finalJsonObject.getJSONObject("Ok").getString("Desc"));
								
								activity.toolbar.getMenu().findItem(R.id.log_in).setTitle(activity.getString(R.string.log_out));
								
								JeddaMED.username = username ;
								JeddaMED.password = password ;
								// Other code learns the login state from these static fields; they
								// are set only on success and are not cleared anywhere in this
								// class.
								JeddaMED.loged_in = true;
								
								
								//save user_name & password for later 
								prefsEditor.putString("username", username);
								// Each commit writes synchronously on the UI thread, and its
								// boolean result is not checked.
								prefsEditor.commit();
								prefsEditor.putString("password", password);
								prefsEditor.commit();
								
								
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
	    	        	  }else if (finalJsonObject.has("Error")) {
	    	        		  try {
								Messages.showMessage(activity, finalJsonObject.getJSONObject("Error").getString("ErrorDesc"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
	    	        	  }else{
	    	        		  Messages.showMessage(activity, "ERROR");
	    	        	  }
	    	          }
		    	  });
		      }
		    });
		    t.start();
	}
	
	// user will send his email and will recover the password on this email
	public void forgetPassword(String username) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
	    nameValuePairs.add(new BasicNameValuePair("username",username));
	    // The single argument is sent under both the username and the email keys.
	    nameValuePairs.add(new BasicNameValuePair("email",username));
		
		  progress=ProgressDialog.show(activity, "Recover Password","Please Wait ...", true);
		  Thread t = new Thread(new Runnable() {
		      @Override
		      public void run() {
		    	  //Loading the response of the request as String
		    	  final String recover_pass_string  = ServerCall.postData(activity.getString(R.string.link_domain)+activity.getString(R.string.link_recover_password),nameValuePairs);
		    	  // String.valueOf logs the text null when the server call returned null.
		    	  Log.v("recover_pass_xml",String.valueOf(recover_pass_string));
		    	  
		    	  //Change String into JSON
		    	  JSONObject jsonObject = new JSONObject();
		    	  if (recover_pass_string != null) {
		    		  try{
		    			  jsonObject = XML.toJSONObject(recover_pass_string);
		    			  }catch(Exception e1){
		    				  e1.printStackTrace();
		    				  }
		    		  }
		    	  Log.v("recover_result_json",jsonObject.toString());

		    	  // to use the jsonObject in the UI
		    	  final JSONObject finalJsonObject = jsonObject;
		    	  
		    	  //DOING OPERATION ON RECOVER PASSWORD RESULT
		    	  activity.runOnUiThread(new Runnable() {
	    	          @Override
	    	          public void run() {
	    	        	  progress.dismiss();
	    	        	  if (finalJsonObject.has("Ok")) {
	    	        		  //Recover Successful
	    	        		  try {
								Messages.showMessage(activity, finalJsonObject.getJSONObject("Ok").getString("Message"));
								// Runs only if Message was read without an exception.
								activity.drawSpecialtiesFragment();
							} catch (JSONException e) {
								e.printStackTrace();
							}
	    	        	  }else if (finalJsonObject.has("Error")) {
	    	        		  try {
								Messages.showMessage(activity, finalJsonObject.getJSONObject("Error").getString("ErrorDesc"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
	    	        	  }else{
	    	        		  Messages.showMessage(activity, "ERROR");
	    	        	  }
	    	          }
		    	  });
		      }
		    });
		    t.start();
	}
	
	/**
	 * Sends the five fields under the server's key names; the request carries no password, and no
	 * value is checked before sending.
	 */
	public void register(String username,String first_name,String last_name,String email,String mobile) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	    nameValuePairs.add(new BasicNameValuePair("username",username));
	    nameValuePairs.add(new BasicNameValuePair("FirstName",first_name));
	    nameValuePairs.add(new BasicNameValuePair("LastName",last_name));
	    nameValuePairs.add(new BasicNameValuePair("Email",email));
	    nameValuePairs.add(new BasicNameValuePair("Mobileno",mobile));
		
		  progress=ProgressDialog.show(activity, "Registration","Please Wait ...", true);
		  Thread t = new Thread(new Runnable() {
		      @Override
		      public void run() {
		    	  //Loading the response of the request as String
		    	  final String register_string  = ServerCall.postData(activity.getString(R.string.link_domain)+activity.getString(R.string.link_add_new_user),nameValuePairs);
		    	  Log.v("register_pass_xml",String.valueOf(register_string));
		    	  
		    	  //Change String into JSON
		    	  JSONObject jsonObject = new JSONObject();
		    	  if (register_string != null) {
		    		  try{
		    			  jsonObject = XML.toJSONObject(register_string);
		    			  }catch(Exception e1){
		    				  e1.printStackTrace();
		    				  }
		    		  }
		    	  Log.v("register_result_json",jsonObject.toString());

		    	  // to use the jsonObject in the UI
		    	  final JSONObject finalJsonObject = jsonObject;
		    	  
		    	  //DOING OPERATION ON REGISTRATION RESULT
		    	  activity.runOnUiThread(new Runnable() {
	    	          @Override
	    	          public void run() {
	    	        	  progress.dismiss();
	    	        	  if (finalJsonObject.has("Ok")) {
	    	        		  //Registration Successful
	    	        		  try {
								// The message shown is the UserID value from the reply, not a
								// description text.
								Messages.showMessage(activity, finalJsonObject.getJSONObject("Ok").getString("UserID"));
								activity.drawSpecialtiesFragment();
							} catch (JSONException e) {
								e.printStackTrace();
							}
	    	        	  }else if (finalJsonObject.has("Error")) {
	    	        		  try {
								Messages.showMessage(activity, finalJsonObject.getJSONObject("Error").getString("ErrorDesc"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
	    	        	  }else{
	    	        		  Messages.showMessage(activity, "ERROR");
	    	        	  }
	    	          }
		    	  });
		      }
		    });
		    // Starts the worker and returns at once; the outcome shows only through the dialog and
		    // the message that appears later.
		    t.start();
	}
}

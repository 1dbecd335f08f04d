/*
 * Shows one magazine issue as a list row with its cover, name, date and short description, and a
 * button that either downloads the issue's PDF or opens the copy already saved. The constructor
 * picks the storage folder and the English or Arabic URL, name and icon, then labels the button by
 * whether "<name>.pdf" exists there. A tap either hands the file to a PDF viewer through openFile,
 * or starts a DLManager download that a progress dialog and a notification track until it
 * finishes, fails or is cancelled. setRowDat fills the texts and cover image.
 */
package com.tordavex.jeddamed.views;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.aigestudio.downloader.bizs.DLManager;
import cn.aigestudio.downloader.interfaces.DLTaskListener;

import com.tordavex.jeddamed.R;
import com.tordavex.jeddamed.controls.Messages;
import com.tordavex.jeddamed.dataBase.Global;
import com.tordavex.jeddamed.dataBase.Issues;
import com.tordavex.jeddamed.image_loader.ImageLoader;
import com.tordavex.jeddamed.ui.MainActivity;
import com.sromku.simple.storage.SimpleStorage;
import com.sromku.simple.storage.Storage;
import com.sromku.simple.storage.helpers.OrderType;

import java.io.File;
import java.util.List;

public class MagazinesListRowView extends LinearLayout {

	MainActivity activity;
	LayoutInflater inflater;
	int height, width;
	TextView name, date, desc;
	ImageView img;
	ImageLoader i_loader;

	TextView down_open;

	/**
	 * Folder under the chosen storage root where each issue is kept as "<issue name>.pdf"; the
	 * label choice and the click handler both test for that file here.
	 */
	String directory_name = "JeddaLib";
	String directory_path;
	Storage storage = null;
	List<File> files;
	Issues issues;
	/**
	 * These three are fixed once in the constructor from Global.language, so a later language
	 * change does not alter this row's download URL or file name.
	 */
	String selected_name;
	String selected_url;
	String selected_icon;

	ProgressDialog progressDialog;
	NotificationCompat.Builder mBuilder;
	NotificationManager mNotifyManager;
	/**
	 * Every notify call in this view passes this same id, so progress, cancel, complete and
	 * failure updates replace one notification instead of adding new ones.
	 */
	int id = 1;

	public MagazinesListRowView(MainActivity act, Issues issues) {
		super(act);
		activity = act;
		this.issues = issues;
		i_loader = new ImageLoader(activity);

		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		height = metrics.heightPixels;
		width = metrics.widthPixels;

		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.magazines_list_row, this, true);

		name = (TextView) findViewById(R.id.name);
		date = (TextView) findViewById(R.id.date);
		desc = (TextView) findViewById(R.id.desc);
		img = (ImageView) findViewById(R.id.img);
		// Size scales with screen height using integer division: a 1920-pixel-high screen gives
		// 1920*205/1136 = 346 by 1920*270/1136 = 456 pixels.
		img.setLayoutParams(new LayoutParams(height * 205 / 1136, height * 270 / 1136));

		down_open = (TextView) findViewById(R.id.down_open);

		// External storage is used when writable; otherwise the app's internal storage holds the
		// folder.
		if (SimpleStorage.isExternalStorageWritable()) {
			storage = SimpleStorage.getExternalStorage();
		} else {
			storage = SimpleStorage.getInternalStorage(activity);
		}

		// ---------------make directory for the folder
		if (!storage.isDirectoryExists(directory_name)) {
			storage.createDirectory(directory_name);
		}
		// The trailing slash makes this a directory prefix, which dlStart receives as the download
		// target.
		directory_path = storage.getFile(directory_name, "").getPath() + "/";

		files = storage.getFiles(directory_name, OrderType.NAME);

		if (Global.language.equalsIgnoreCase(Global.english)) {
			selected_url = issues.getIssuepath();
			selected_name = issues.getIssueName();
			selected_icon = issues.getIconPath();
		} else {
			selected_url = issues.getIssuePath_Arabic();
			selected_name = issues.getIssueName_Arabic();
			selected_icon = issues.getIconPath_Arabic();
		}

		// Only the file name is checked, so any existing file with this name counts as downloaded.
		if (storage.isFileExist(directory_name, selected_name + ".pdf")) {
			down_open.setText(activity.getString(R.string.open));
		} else {
			down_open.setText(activity.getString(R.string.download));
		}

		down_open.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The file is checked again at tap time rather than trusting the label, since a
				// download may have finished or the file may be gone since the row was built.
				if (storage.isFileExist(directory_name, selected_name + ".pdf")) {
					File file = storage.getFile(directory_name, selected_name + ".pdf");
					openFile(file);
				} else {

					// Back or an outside touch cancels the dialog, which runs the cancel listener
					// below.
					progressDialog = ProgressDialog.show(activity, "Downloading", "Please Wait ... ", true);
					progressDialog.setCanceledOnTouchOutside(true);
					progressDialog.setCancelable(true);

					progressDialog.setOnCancelListener(new OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							// Stop
							DLManager.getInstance(activity).dlStop(selected_url);
							// mBuilder and mNotifyManager are assigned later in this same handler,
							// but a cancel can only arrive after the handler returns, so both are
							// set by then.
							mBuilder.setContentText("Download canceled").setProgress(0, 0, false);
							mNotifyManager.notify(id, mBuilder.build());

						}
					});

					// show notificatin
					mNotifyManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
					mBuilder = new NotificationCompat.Builder(activity);
					mBuilder.setContentTitle("Downloading").setContentText("Download in progress").setSmallIcon(R.drawable.launch);

					// The listener methods post all view and notification work through
					// runOnUiThread before touching the dialog or button.
					DLManager.getInstance(activity).dlStart(selected_url, directory_path, new DLTaskListener() {

						public void onProgress(final int progress) {
							Log.v("string", "" + progress);

							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// For example, a progress of 42 shows "Downloading ... 42 %"
									// and fills the notification bar to 42 of 100.
									progressDialog.setMessage("Downloading ... " + progress + " %");
									mBuilder.setProgress(100, progress, false);
									mNotifyManager.notify(id, mBuilder.build());
								}
							});
						}

						public void onFinish(File download_file) {
							// Saves the issue's icon path keyed by its name; commit writes the
							// preferences synchronously.
							activity.prefsEditor.putString(selected_name, selected_icon);
							activity.prefsEditor.commit();
							// Renaming to "<name>.pdf" is what makes the existence check find the
							// file on the next tap, so the row then opens it instead of
							// downloading again.
							storage.rename(download_file, selected_name + ".pdf");
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									progressDialog.dismiss();
									down_open.setText(activity.getString(R.string.open));
									// Progress (0, 0, false) removes the bar from the
									// notification, leaving only the text.
									mBuilder.setContentText("Download complete").setProgress(0, 0, false);
									mNotifyManager.notify(id, mBuilder.build());

								}
							});

						}

						public void onError(final String error) {
							super.onError(error);
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									progressDialog.dismiss();
									mBuilder.setContentText("Download failed").setProgress(0, 0, false);
									mNotifyManager.notify(id, mBuilder.build());
									Messages.showMessage(activity, error);
								}
							});
						}

					});

				}

			}
		});

		// The constructor ends by filling the visible texts and cover, so a new row is complete
		// without another call.
		setRowDat();

	}

	/**
	 * Chooses English or Arabic name and description from Global.language and loads the matching
	 * cover at the same size as the image view.
	 */
	public void setRowDat() {
		if (Global.language.equalsIgnoreCase(Global.english)) {
			name.setText(issues.getIssueName());
			desc.setText(issues.getIssueShortDesc());
		} else {
			name.setText(issues.getIssueName_Arabic());
			desc.setText(issues.getIssueShortDesc_Arabic());
		}
		// append adds the date after whatever text the layout already gives this view.
		date.append(issues.getIssueDate());

		if (Global.language.equalsIgnoreCase(Global.english)) {
			i_loader.DisplayImage(issues.getIconPath(), img, height * 205 / 1136, height * 270 / 1136, false);
		} else {
			i_loader.DisplayImage(issues.getIconPath_Arabic(), img, height * 205 / 1136, height * 270 / 1136, false);
		}

	}

	// ///////// open the downloaded PDF file ////////////////
	private void openFile(File file) {

		PackageManager packageManager = activity.getPackageManager();
		// This probe carries only the MIME type, no file, so the query asks whether any activity
		// handles PDFs at all.
		Intent testIntent = new Intent(Intent.ACTION_VIEW);
		testIntent.setType("application/pdf");
		// Only viewers reachable by a plain ACTION_VIEW launch are counted.
		List<ResolveInfo> list = packageManager.queryIntentActivities(testIntent, PackageManager.MATCH_DEFAULT_ONLY);

		Intent intent = new Intent();
		intent.setAction(android.content.Intent.ACTION_VIEW);
		Uri uri = Uri.fromFile(file);
		intent.setDataAndType(uri, "application/pdf");

		// With at least one matching viewer the file URI is opened; with none the user gets a
		// message and a store search for PDF readers.
		if (list.size() > 0) {
			activity.startActivity(intent);
		} else {
			Messages.showMessage(activity, "You must to install any pdf reader app");
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=pdf%20reader&c=apps"));
			activity.startActivity(i);
		}

	}

}

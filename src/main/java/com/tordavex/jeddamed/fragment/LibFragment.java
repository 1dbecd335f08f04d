/*
 * Lists the documents kept in a "JeddaLib" folder, opens a tapped file in an installed PDF viewer,
 * and deletes files on request. onCreateView picks the storage, makes sure the folder exists and
 * fills files, the same list the LibListAdapter displays. deleteFile removes a file from disk and
 * from that shared list, so the view updates in place.
 */
package com.tordavex.jeddamed.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tordavex.jeddamed.R;
import com.tordavex.jeddamed.adapters.LibListAdapter;
import com.tordavex.jeddamed.ui.MainActivity;
import com.sromku.simple.storage.SimpleStorage;
import com.sromku.simple.storage.Storage;
import com.sromku.simple.storage.helpers.OrderType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LibFragment extends Fragment {

	ListView lib_lv;
	String directory_name = "JeddaLib";
	ArrayList<File> files = new ArrayList<File>();
	MainActivity activity;
	public LibListAdapter adapter;
	int height, width;
	Storage storage = null;
	List<File> all_files;
	String directory_path;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = (MainActivity) getActivity();
		// External storage is used when it is writable, otherwise the app's internal storage;
		// directory_name is relative to whichever one was chosen.
		if (SimpleStorage.isExternalStorageWritable()) {
			storage = SimpleStorage.getExternalStorage();
		} else {
			storage = SimpleStorage.getInternalStorage(activity);
		}
		if (!storage.isDirectoryExists(directory_name)) {
			storage.createDirectory(directory_name);
		}
		directory_path = Environment.getExternalStorageDirectory() + "/" + directory_name + "/";
		all_files = storage.getFiles(directory_name, OrderType.NAME);
		// files is a field that outlives the view, so it is cleared first; otherwise a second
		// onCreateView would append duplicates.
		files.clear();
		for (int i = 0; i < all_files.size(); i++) {
			// Any name containing "Issue" is skipped, case-sensitively; for example "Issue12.pdf"
			// is hidden while "issue12.pdf" is listed.
			if (!all_files.get(i).getName().contains("Issue")) {
				files.add(all_files.get(i));
			}
		}
		DisplayMetrics displaymetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		height = displaymetrics.heightPixels;
		width = displaymetrics.widthPixels;
		View view = inflater.inflate(R.layout.view_libs, container, false);
		lib_lv = (ListView) view.findViewById(R.id.list);
		adapter = new LibListAdapter(activity, files, this);
		lib_lv.setAdapter(adapter);
		lib_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes files directly because it is the very list the adapter shows,
				// so the filtered-out files never shift positions.
				openFile(files.get(position));
			}
		});
		return view;
	}

	private void openFile(File file) {
		PackageManager packageManager = activity.getPackageManager();
		// This intent carries only a type and no data; it is used just to ask whether any activity
		// can view PDFs.
		Intent testIntent = new Intent(Intent.ACTION_VIEW);
		testIntent.setType("application/pdf");
		List<ResolveInfo> list = packageManager.queryIntentActivities(testIntent, PackageManager.MATCH_DEFAULT_ONLY);

		Intent intent = new Intent();
		intent.setAction(android.content.Intent.ACTION_VIEW);
		Uri uri = Uri.fromFile(file);
		intent.setDataAndType(uri, "application/pdf");
		if (list.size() > 0) {
			// a PDF viewer is installed, open the file directly
			startActivity(intent);
		} else {
			// When no activity matches, a warning dialog is shown instead of starting the intent.
			AlertDialog.Builder erroBuilder = new AlertDialog.Builder(activity);
			erroBuilder
				.setTitle("warning")
				.setMessage("pdfReader")
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
			erroBuilder.show();
		}
	}


	/**
	 * The file is deleted by name within directory_name, then the same File is removed from files
	 * (File.equals compares paths). notifyDataSetChanged then redraws the shared list.
	 */
	public void deleteFile(File file) {
		storage.deleteFile(directory_name,file.getName());
		files.remove(file);
		adapter.notifyDataSetChanged();
	}
}

/*
 * Opens the magazines list from drawer row 2, downloads issues into a JeddaLib folder, and checks
 * the library screen and the links on the More screen. Before each test, external storage is
 * reported as mounted and `library` points at the JeddaLib folder on it. The library test instead
 * unmounts storage and expects the folder under the app's files directory. Viewer apps are
 * simulated by registering ResolveInfo entries with the package manager shadow. The same click is
 * made twice, first with no app that can handle it and then with one.
 */
package com.tordavex.jeddamed;

import static com.tordavex.jeddamed.BrowseTest.list;
import static com.tordavex.jeddamed.BrowseTest.rows;
import static com.tordavex.jeddamed.BrowseTest.text;
import static com.tordavex.jeddamed.BrowseTest.waitForList;
import static com.tordavex.jeddamed.Support.click;
import static com.tordavex.jeddamed.Support.shows;
import static com.tordavex.jeddamed.Support.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.rey.material.widget.Spinner;
import com.tordavex.jeddamed.ui.MainActivity;
import com.tordavex.jeddamed.ui.MoreActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Magazines with their download, the library of downloaded issues, and the More links. */
@RunWith(RobolectricTestRunner.class)
public class MagazinesTest {

    /**
     * Folder where downloaded issues are expected. File assertions build their paths from it, so
     * each test must point it at the storage the app will use.
     */
    File library;

    @Before
    public void deviceWithStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        library = new File(Environment.getExternalStorageDirectory(), "JeddaLib");
    }

    /** Installs an app that views the given kind of intent. */
    static void install(Intent viewed) {
        // A ResolveInfo with a made-up package and activity is enough for the package manager to
        // report a handler for intents that match `viewed`.
        ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = new ActivityInfo();
        viewer.activityInfo.packageName = "viewer";
        viewer.activityInfo.name = "Viewer";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(viewed, viewer);
    }

    static Intent pdf() {
        return new Intent(Intent.ACTION_VIEW).setType("application/pdf");
    }

    static MainActivity openMagazines() throws Exception {
        MainActivity main = Support.startApp();
        click((ListView) main.findViewById(R.id.listView), 2);
        waitForList(main);
        return main;
    }

    static void download(final MainActivity main, int row) throws Exception {
        // The same row view is polled after the click, so its button text must change to the open
        // label in place, without the row being rebuilt.
        final View issue = list(main).getAdapter().getView(row, null, list(main));
        assertEquals(main.getString(R.string.download), text(issue, R.id.down_open));
        issue.findViewById(R.id.down_open).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(issue, R.id.down_open).equals(main.getString(R.string.open));
            }
        });
    }

    @Test
    public void issuesByYearDownloadedThenOpened() throws Exception {
        MainActivity main = openMagazines();
        // Four issues in total. The first row's cover loads asynchronously and is polled until the
        // ImageView holds a BitmapDrawable.
        assertEquals(4, rows(main));
        View latest = list(main).getAdapter().getView(0, null, list(main));
        assertEquals("دليل رمضان", text(latest, R.id.name));
        assertEquals("20/02/2026", text(latest, R.id.date));
        final ImageView cover = (ImageView) latest.findViewById(R.id.img);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return cover.getDrawable() instanceof BitmapDrawable;
            }
        });
        Spinner years = (Spinner) main.findViewById(R.id.years_sp);
        // The years spinner holds "All Years" plus two years. Choosing position 1, "2025", leaves
        // two issues.
        assertEquals(3, years.getAdapter().getCount());
        assertEquals("All Years", years.getAdapter().getItem(0));
        assertEquals("2025", years.getAdapter().getItem(1));
        years.performItemClick(null, 1, 1);
        assertEquals(2, rows(main));
        assertEquals("شهر القلب", text(list(main).getAdapter().getView(0, null, list(main)), R.id.name));

        download(main, 0);
        // The download is saved under the issue's Arabic name with ".pdf", and not under the other
        // name checked on the next line.
        assertTrue(new File(library, "شهر القلب.pdf").isFile());
        assertFalse(new File(library, "Issue2.pdf").exists());
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // Completing the download posts a notification whose text is checked here.
        assertEquals("Download complete", shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentText());

        View saved = list(main).getAdapter().getView(0, null, list(main));
        assertEquals(main.getString(R.string.open), text(saved, R.id.down_open));
        saved.findViewById(R.id.down_open).performClick();
        // With no PDF viewer installed, a message is shown and a Play Store search for a PDF
        // reader is started instead.
        shows(main, "You must to install any pdf reader app");
        assertEquals(Uri.parse("https://play.google.com/store/search?q=pdf%20reader&c=apps"),
                shadowOf(main).getNextStartedActivity().getData());
        install(pdf());
        // Once a viewer is registered, the same button starts a view of the saved file with the
        // PDF MIME type.
        saved.findViewById(R.id.down_open).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(Uri.fromFile(new File(library, "شهر القلب.pdf")), opened.getData());
        assertEquals("application/pdf", opened.getType());
    }

    @Test
    @Config(qualifiers = "h891dp")
    public void libraryListsTheDownloadsOpensAndDeletesThem() throws Exception {
        // Unmounted external storage makes the download go to the app's files directory, so
        // `library` is pointed there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        library = new File(RuntimeEnvironment.getApplication().getFilesDir(), "JeddaLib");
        MainActivity main = openMagazines();
        download(main, 1);
        // An extra empty PDF is added to the folder. Only the downloaded issue is listed, and the
        // extra file must survive the deletion below.
        new FileOutputStream(new File(library, "Issue3.pdf")).close();
        click((ListView) main.findViewById(R.id.listView), 5);
        assertEquals(1, rows(main));
        View book = list(main).getAdapter().getView(0, null, list(main));
        assertEquals("الأطفال والنوم", text(book, R.id.name));
        // Lays the row out at an exact 480-pixel width and asserts that the name and cover do not
        // overlap horizontally, on either side.
        book.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
        book.layout(0, 0, 480, book.getMeasuredHeight());
        View name = book.findViewById(R.id.name), cover = book.findViewById(R.id.img);
        assertTrue(name.getRight() <= cover.getLeft() || name.getLeft() >= cover.getRight());

        click(list(main), 0);
        // Without a viewer, clicking a library row shows an alert; after a viewer is registered,
        // the same click opens the file.
        assertEquals("pdfReader", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
        install(pdf());
        click(list(main), 0);
        assertEquals(Uri.fromFile(new File(library, "الأطفال والنوم.pdf")), shadowOf(main).getNextStartedActivity().getData());

        book.findViewById(R.id.delete).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        assertEquals(1, rows(main));
        book.findViewById(R.id.delete).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(0, rows(main));
        assertFalse(new File(library, "الأطفال والنوم.pdf").exists());
        assertTrue(new File(library, "Issue3.pdf").exists());
    }

    @Test
    public void moreOpensEachLinkOrSaysItIsOffline() throws Exception {
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        // The buttons and the expected hosts are matched by index. Each click must start
        // ACTION_VIEW with the host at that index.
        int[] buttons = {R.id.websiteButton, R.id.facebookButton, R.id.twitterButton, R.id.linkedinButton,
                R.id.instagramButton, R.id.youtubeButton};
        String[] hosts = {"www.sample-magazine.example", "www.facebook.com", "twitter.com", "touch.www.linkedin.com",
                "instagram.com", "www.youtube.com"};
        for (int i = 0; i < buttons.length; i++) {
            more.findViewById(buttons[i]).performClick();
            Intent link = shadowOf(more).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, link.getAction());
            assertEquals(hosts[i], link.getData().getHost());
        }
        more.findViewById(R.id.rateusButton).performClick();
        // Rate-us shows the "cantrate" message until some app handles the market URI, after which
        // it opens that URI.
        assertEquals(more.getString(R.string.cantrate),
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.tordavex.jeddamed"));
        install(store);
        more.findViewById(R.id.rateusButton).performClick();
        assertEquals(store.getData(), shadowOf(more).getNextStartedActivity().getData());

        ConnectivityManager network = (ConnectivityManager) more.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, neither the link buttons nor rate-us may start anything, and the
        // no-internet message must be shown.
        shadowOf(network).setActiveNetworkInfo(null);
        for (int button : buttons) {
            more.findViewById(button).performClick();
            assertNull(shadowOf(more).getNextStartedActivity());
        }
        more.findViewById(R.id.rateusButton).performClick();
        assertNull(shadowOf(more).getNextStartedActivity());
        shows(more, more.getString(R.string.no_internet));
    }
}

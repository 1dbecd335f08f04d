package com.tordavex.jeddamed;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tordavex.jeddamed.fragment.CategoriesFragment;
import com.tordavex.jeddamed.fragment.SpecialtiesFragment;
import com.tordavex.jeddamed.ui.JeddaMED;
import com.tordavex.jeddamed.ui.MainActivity;
import com.tordavex.jeddamed.ui.SplashActivity;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;

/** Runs the app as its user does: the worker threads really run, the UI thread is pumped here. */
final class Support {

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pumps the UI thread until the condition holds, for at most ten seconds. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            idle();
            if (condition.call())
                return;
        }
        throw new AssertionError("timed out");
    }

    /**
     * Starts SplashActivity in a fresh process, as a launcher does, and follows it into
     * MainActivity once the start has loaded the lists.
     */
    static MainActivity startApp() throws Exception {
        JeddaMED.nationalities.clear();
        JeddaMED.countries.clear();
        JeddaMED.cities.clear();
        CategoriesFragment.categories_arr.clear();
        SpecialtiesFragment.specialties_arr.clear();
        JeddaMED.loged_in = false;
        return restartApp();
    }

    /** Starts the app again in the same process, keeping its preferences, as after a back-out. */
    static MainActivity restartApp() throws Exception {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        final Intent[] next = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return (next[0] = shadowOf(splash).getNextStartedActivity()) != null;
            }
        });
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        idle();
        return main;
    }

    /** Lets the UI thread's clock run on by the given time, running what falls due. */
    static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    static void click(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    /** Waits, letting the UI clock run, until a view of the activity's window shows the text. */
    static void shows(final Activity activity, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                later(100);
                return find(activity.getWindow().getDecorView(), text);
            }
        });
    }

    static boolean find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
            return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (find(((ViewGroup) view).getChildAt(i), text))
                    return true;
        return false;
    }

    static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    /** Sends every request to a closed port, as when the service can't be reached; gives back the real selector. */
    static ProxySelector serviceDown() {
        ProxySelector real = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("localhost", 9)));
            }

            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        return real;
    }

    static Fragment content(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_layout);
    }
}

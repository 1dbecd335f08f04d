/*
 * Shows a screen of outside links that each open a page through an ACTION_VIEW intent, but only
 * after NetworkUtil reports that the device is online. onCreate inflates the layout and sets up
 * the toolbar, whose back arrow calls onBackPressed. It then looks up the seven TextViews and
 * gives each one its own click listener. Six listeners open a fixed web address, and the rate-us
 * listener opens the store page for this app's own package. When there is no connection, every
 * listener shows the no_internet string through Messages and starts nothing.
 */
package com.tordavex.jeddamed.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.tordavex.jeddamed.R;
import com.tordavex.jeddamed.controls.Messages;
import com.tordavex.jeddamed.controls.NetworkUtil;

public class MoreActivity extends Activity {

    Toolbar toolbar;
    int height,width;

    /**
     * Each of these TextViews acts as a button. They stay null until onCreate has called
     * setContentView and findViewById.
     */
    TextView websiteButton;
    TextView rateusButton;
    TextView facebookButton;
    TextView twitterButton;
    TextView linkedinButton;
    TextView instagramButton;
    TextView youtubeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);

        // Reads the default display's size in pixels into height and width.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        height = displaymetrics.heightPixels;
        width = displaymetrics.widthPixels;

        // The toolbar is configured in code: its title, its back icon and a white title color read
        // through getResources().getColor.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.more);
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow behaves like the system back key, closing this screen and
                // returning to the one below it.
                onBackPressed();
            }
        });

        toolbar.setTitleTextColor(getResources().getColor(R.color.whiteColor));

        // These lookups only work after setContentView has inflated activity_more. An id missing
        // from that layout gives null, and the matching setOnClickListener call below would then
        // throw NullPointerException.
        websiteButton = (TextView) findViewById(R.id.websiteButton);
        rateusButton = (TextView) findViewById(R.id.rateusButton);
        facebookButton = (TextView) findViewById(R.id.facebookButton);
        twitterButton = (TextView) findViewById(R.id.twitterButton);
        linkedinButton = (TextView) findViewById(R.id.linkedinButton);
        instagramButton = (TextView) findViewById(R.id.instagramButton);
        youtubeButton = (TextView) findViewById(R.id.youtubeButton);


        websiteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked at click time rather than once in onCreate, so a network
                // that comes or goes while the screen is open is seen by the next tap.
                boolean Connected=NetworkUtil.isConnected(MoreActivity.this);
                if(Connected)
                {
                    // ACTION_VIEW with an http address lets the system choose the app that handles
                    // web links.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.sample-magazine.example"));
                    startActivity(browserIntent);
                } else {
                    Messages.showMessage(MoreActivity.this,getString(R.string.no_internet));
                }
            }
        });

        rateusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean Connected=NetworkUtil.isConnected(MoreActivity.this);
                if(Connected)
                {
                    // The market scheme addresses a store page by package name. getPackageName
                    // returns this app's own package, so the link always points at the installed
                    // app and not at a hard-coded id.
                    Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
                    Intent rateAppIntent = new Intent(Intent.ACTION_VIEW, uri);

                    // queryIntentActivities lists the installed activities that can handle the
                    // market URI. If there are none, startActivity would throw
                    // ActivityNotFoundException, so the error dialog explaining that rating is not
                    // possible is shown instead.
                    if (getPackageManager().queryIntentActivities(rateAppIntent, 0).size() > 0)
                    {
                        startActivity(rateAppIntent);
                    }else {
                        AlertDialog.Builder erroBuilder = new AlertDialog.Builder(MoreActivity.this);
                        erroBuilder.setTitle("Error")
                                .setMessage(R.string.cantrate)
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // OK only closes the dialog, and the user stays on this
                                        // screen.
                                        dialog.dismiss();
                                    }
                                });
                        erroBuilder.show();
                    }
                }
                else
                {
                    Messages.showMessage(MoreActivity.this,getString(R.string.no_internet));
                }
            }
        });

        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean Connected=NetworkUtil.isConnected(MoreActivity.this);
                if(Connected)
                {
                    // This listener follows the same check-then-open pattern as the website
                    // button, and only the address differs. Changing one address leaves the other
                    // buttons unchanged.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/SampleMagazine"));
                    startActivity(browserIntent);
                }
                else
                {
                    Messages.showMessage(MoreActivity.this,getString(R.string.no_internet));
                }
            }
        });

        twitterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean Connected=NetworkUtil.isConnected(MoreActivity.this);
                if(Connected)
                {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/SampleMagazine"));
                    startActivity(browserIntent);
                }
                else
                {
                    Messages.showMessage(MoreActivity.this,getString(R.string.no_internet));
                }

            }
        });

        linkedinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean Connected=NetworkUtil.isConnected(MoreActivity.this);
                if(Connected)
                {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://touch.www.linkedin.com/?sessionid=SESSION_ID&as=false&rs=false#public-profile/http%3A%2F%2Fwww.linkedin.com%2Fin%2Fsamplemagazine"));
                    startActivity(browserIntent);
                }
                else
                {
                    Messages.showMessage(MoreActivity.this,getString(R.string.no_internet));
                }

            }
        });

        instagramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean Connected=NetworkUtil.isConnected(MoreActivity.this);
                if(Connected)
                {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/SampleMagazine"));
                    startActivity(browserIntent);
                }
                else
                {
                    Messages.showMessage(MoreActivity.this,getString(R.string.no_internet));
                }

            }
        });

        youtubeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean Connected=NetworkUtil.isConnected(MoreActivity.this);
                if(Connected)
                {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/channel/CHANNEL_ID"));
                    startActivity(browserIntent);
                }
                else
                {
                    Messages.showMessage(MoreActivity.this,getString(R.string.no_internet));
                }
            }
        });
    }
}

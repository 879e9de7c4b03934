/*
 * Help screen with three tab buttons, a contact button and, when ads are enabled, a banner and an
 * interstitial ad. The tab listeners share one MutableLiveData flag that starts at defaultFlag.
 * showFragment swaps help pages into d_frame_holder and puts each swap on the back stack.
 * sendEmail opens an email chooser addressed to the help address. onTrimMemory asks the runtime
 * for a garbage collection at running memory levels.
 */
package com.ralvavio.main.torobid.activity;

import ads.BannerAdView;

import targeting.AdTargeting;

import android.content.ActivityNotFoundException;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.FrameLayout;

import androidx.lifecycle.MutableLiveData;

import com.ralvavio.main.torobid.R;
import com.ralvavio.main.torobid.TorOBD;
import com.google.android.material.button.MaterialButton;

import app.listeners.ActionClickListener;
import app.listeners.AdLayoutListener;
import app.listeners.AdLoadCallback;
import app.listeners.BaseActivity;
import app.listeners.HelpTabClickListener;

import fragments.HelpFragment;

import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.FragmentManager;

import listeners.DefaultClickListener;

import java.util.concurrent.atomic.AtomicBoolean;

public class HelpActivity extends BaseActivity implements ComponentCallbacks2 {

    /**
     * A load is started in onCreate only while this is null.
     */
    public interstitial.InterstitialAd interstitialAd;

    public final AtomicBoolean adLoadStarted = new AtomicBoolean(
            false
    );

    public BannerAdView bannerAdView;

    public FrameLayout bannerContainer;

    /**
     * Starting value of the flag shared by the tab listeners.
     */
    public static final int defaultFlag = 0;

    @Override
    public final void onCreate(
            Bundle savedInstanceState
    ) {
        super.onCreate(
                savedInstanceState
        );

        setContentView(
                R.layout.c_help_main
        );

        setToolbarTitle(
                R.string.ab_help
        );

        bannerContainer = findViewById(
                R.id.help_ad_container
        );

        // One instance is passed to all three tab listeners, so each of them reads and changes the
        // same value.
        MutableLiveData flag = new MutableLiveData(
                defaultFlag
        );

        if(TorOBD.shouldShowAds(this)) {
            // The banner is placed only after the container has been laid out; without ads the
            // container is left as it is.
            bannerContainer.getViewTreeObserver().addOnGlobalLayoutListener(
                    new AdLayoutListener(
                            this,
                            2
                    )
            );

            if(interstitialAd == null) {
                AdTargeting adp = new AdTargeting(
                        5
                );

                ads.AdRequestCallback adpr = new ads.AdRequestCallback(
                        adp
                );

                interstitial.InterstitialAd.load(
                        this,
                        getString(R.string.help_interstitialAd_id),
                        adpr,
                        new AdLoadCallback(
                                this,
                                0
                        )
                );
            }
        }

        MaterialButton send_message = findViewById(
                R.id.help_send_message
        );

        send_message.setOnClickListener(
                new DefaultClickListener(
                        this,
                        6
                )
        );

        MaterialButton tab_about = findViewById(
                R.id.help_tab_about
        );

        MaterialButton tab_browse = findViewById(
                R.id.help_tab_browse
        );

        MaterialButton tab_quick = findViewById(
                R.id.help_tab_quick
        );

        // Each tab listener gets the clicked button first, followed by the other two.
        tab_about.setOnClickListener(
                new HelpTabClickListener(
                        this,
                        flag,
                        tab_about,
                        tab_browse,
                        tab_quick,
                        0
                )
        );

        tab_browse.setOnClickListener(
                new HelpTabClickListener(
                        this,
                        flag,
                        tab_browse,
                        tab_about,
                        tab_quick,
                        1
                )
        );

        // The quick tab uses ActionClickListener instead of HelpTabClickListener but receives the
        // same flag.
        tab_quick.setOnClickListener(
                new ActionClickListener(
                        this,
                        0,
                        flag
                )
        );
    }

    public final void sendEmail() {
        try {
            // ACTION_SENDTO with "mailto:" data limits the chooser to email apps; the recipient
            // and subject go in as extras.
            Intent i = new Intent(
                    Intent.ACTION_SENDTO
            );

            i.putExtra(
                    Intent.EXTRA_EMAIL,
                    new String[] {
                            getString(R.string.help_to)
                    }
            );

            String subject = getString(R.string.app_name);

            i.putExtra(
                    Intent.EXTRA_SUBJECT,
                    subject
            );

            i.setData(
                    Uri.parse("mailto:")
            );

            startActivity(
                    Intent.createChooser(
                            i,
                            getString(R.string.help_choose)
                    )
            );
        } catch (ActivityNotFoundException e) {
            // With no app able to handle the intent, the exception is swallowed and nothing is
            // shown.
            e.fillInStackTrace();
        }
    }

    @Override
    public final void onDestroy() {
        if(
                bannerAdView != null
        ) {
            bannerAdView.destroy();
        }

        super.onDestroy();
    }

    public final void showFragment(
            HelpFragment fragment
    ) {
        try {
            // Reaches the FragmentManager through the host's internal fields instead of
            // getSupportFragmentManager.
            FragmentManager fm = fragmentController.host.fragmentManager;

            BackStackRecord ft = new BackStackRecord(
                    fm
            );

            // Replaces whatever fragment is in the holder, under an empty tag.
            ft.replace(
                    R.id.d_frame_holder,
                    fragment,
                    ""
            );

            // Add the transaction to the back stack
            if(!ft.allowAddToBackStack) {
                throw new IllegalStateException(
                        "This FragmentTransaction is not allowed to be added to the back stack."
                );
            }

            ft.addToBackStack = true;
            ft.name = null;

            // Passing false matches commit(); after the state is saved it throws
            // IllegalStateException, which the catch absorbs.
            ft.commitInternal(
                    false
            );
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        if(
                bannerAdView != null
        ) {
            bannerAdView.resume();
        }
    }

    @Override
    public final void onPause() {
        if(
                bannerAdView != null
        ) {
            bannerAdView.pause();
        }

        super.onPause();
    }

    @Override
    public final void onTrimMemory(
            int level
    ) {
        super.onTrimMemory(
                level
        );

        switch(level) {
            case TRIM_MEMORY_RUNNING_MODERATE:
            case TRIM_MEMORY_RUNNING_LOW:
            case TRIM_MEMORY_RUNNING_CRITICAL:
            // The running levels and level 20 request a garbage collection.
            case 20: {
                Runtime.getRuntime().gc();

                break;
            }
            // Background levels are acknowledged without action.
            case TRIM_MEMORY_BACKGROUND:
            case TRIM_MEMORY_MODERATE:
            case TRIM_MEMORY_COMPLETE: {
                break;
            }
            // Any other level is only logged.
            default: {
                Log.i(
                        "TAG",
                        "Unexpected value: " +
                                level
                );
            }
        }
    }

    @Override
    public final boolean onOptionsItemSelected(
            MenuItem item
    ) {
        int id = item.getItemId();

        // Home dispatches a back press and then finishes the activity, consuming the event.
        if(id == android.R.id.home) {
            getOnBackPressedDispatcher().onBackPressed();

            finish();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}

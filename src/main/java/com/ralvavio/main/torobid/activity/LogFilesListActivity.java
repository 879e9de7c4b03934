/*
 * Lists saved log files with the extensions .csv, .png, .obd and .txt in a RecyclerView. When ads
 * are shown, banner views are mixed into the same list. items therefore holds both LogFileItem and
 * BannerAdView objects, and the adapter is built in mode 0 with ads or 1 without. Opening a log
 * starts LogDetailActivity with the path as "URI", unless a loaded interstitial is due, in which
 * case that tap shows the ad instead. Each file's menu offers open, delete and share through
 * LogFileActionListener. Banners are paused, resumed and destroyed along with the activity.
 */
package com.ralvavio.main.torobid.activity;

import billing.BillingResult;

import ads.AdRequestCallback;
import ads.AdSizeConfig;
import ads.BannerAdView;

import interstitial.InterstitialAd;

import targeting.AdTargeting;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvavio.main.torobid.R;
import com.ralvavio.main.torobid.TorOBD;

import dialogs.AlertDialogBuilder;

import alert.DialogItemAdapter;

import app.listeners.AdLoadCallback;
import app.listeners.BaseActivity;
import app.listeners.LogFileActionListener;
import app.listeners.LogListCallback;

import app.speedtest.LogFileAdapterHolder;

import java.io.File;
import java.util.ArrayList;

import app.obd.LogFileItem;
import app.obd.LogFileSelectionListener;

import util.Strings;

public class LogFilesListActivity extends BaseActivity implements LogFileSelectionListener {

    public static final int DEFAULT_MODE = 0;
    public ArrayList items;
    public InterstitialAd interstitialAd;
    public LogFileAdapterHolder adapter;
    public String selectedPath;
    /**
     * Time in milliseconds of the last pause or interstitial showing. It starts at 0, so the first
     * open shows an interstitial if one has loaded.
     */
    public long lastPauseTime = 0;

    public LogFilesListActivity() {
        selectedPath = "";
    }

    public final void openLog(String path) {
        // The ad shows only if more than 120000 ms have passed. For example, after a pause at time
        // t, an open at t+60000 goes to the log, while one at t+150000 shows the ad and doesn't
        // open the log.
        if ((interstitialAd != null) && (lastPauseTime < (System.currentTimeMillis() - 120000))) {
            interstitialAd.show(this);
            lastPauseTime = System.currentTimeMillis();
        } else {
            try {
                Intent intent = new Intent(this, LogDetailActivity.class);
                intent.putExtra("URI", path);
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.fillInStackTrace();
            }
        }
    }

    /**
     * An index past the end is ignored, and a non-banner item throws ClassCastException. The
     * LogListCallback is given the position it was loaded for.
     */
    public final void loadAdAt(int position) {
        if (position >= items.size()) {
            return;
        }
        Object item = items.get(position);
        if (item instanceof BannerAdView) {
            BannerAdView adView = (BannerAdView) item;
            adView.setAdListener(new LogListCallback(this,position));
            AdTargeting adTargeting = new AdTargeting(5);
            adView.loadAd(new AdRequestCallback(adTargeting));
            return;
        }
        throw new ClassCastException(Strings.concat("Expected item at index ",
                position, " to be a banner ad ad."));
    }

    public final void showItemMenu(final int position) {
        Object item = items.get(position);
        // Banner rows have no menu, and only LogFileItem rows build the dialog.
        if (item instanceof LogFileItem) {
            final LogFileItem logFile = (LogFileItem) item;
            String[] names = {getString(R.string.open_activity_load_log), getString(R.string.delete), getString(R.string.share_this_log)};
            // The entries are built in the order open, delete, share, each paired with a system
            // menu icon.
            BillingResult[] pairs = {new BillingResult(names[0], android.R.drawable.ic_menu_view),
                    new BillingResult(names[1], android.R.drawable.ic_menu_delete),
                    new BillingResult(names[2], android.R.drawable.ic_menu_share)};
            DialogItemAdapter adapter = new DialogItemAdapter(this, this, pairs, pairs);
            AlertDialogBuilder builder = new AlertDialogBuilder(this, R.style.SheetDialog);
            builder.setTitle(R.string.toro_menu);
            builder.params.iconId = R.drawable.ic_menu_24dp;
            builder.setAdapter(adapter, new LogFileActionListener(this, logFile, position, 0));
            builder.show();
        }
    }

    public final void shareFile(String path) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            String[] mimeTypes = {"*/*"};
            intent.setType("*/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The authority must match a FileProvider declared for this package. The clip data and
            // read-grant flag let the receiving app read the content URI, and EXTRA_STREAM serves
            // receivers that read extras.
            Uri fileUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new java.io.File(path));
            ClipData clip = new ClipData(getResources().getText(R.string.toro_log_data), mimeTypes, new ClipData.Item(fileUri));
            intent.setClipData(clip);
            intent.putExtra(Intent.EXTRA_STREAM, fileUri);
            startActivity(Intent.createChooser(intent, getResources().getText(R.string.toro_log_data)));
        } catch (ActivityNotFoundException e) {
            e.fillInStackTrace();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toro_log_list);
        setToolbarTitle(R.string.toro_log_list);
        RecyclerView recyclerView = findViewById(R.id.logs);
        items = new ArrayList();
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        synchronized (this) {
            // These are the same extensions LogDetailActivity can display.
            for (File file : TorOBD.getLogFiles(this)) {
                if (file.getPath().endsWith(".csv") || file.getPath().endsWith(".png")
                        || file.getPath().endsWith(".obd") || file.getPath().endsWith(".txt")) {
                    LogFileItem logFile = new LogFileItem();
                    logFile.name = file.getName();
                    logFile.path = file.getAbsolutePath();
                    items.add(logFile);
                }
            }
        }
        if (TorOBD.shouldShowAds(LogFilesListActivity.this)) {
            // A banner is placed before every block of log entries
            for (int i = 0; i <= items.size(); i += 8) {
                BannerAdView adz = new BannerAdView(LogFilesListActivity.this);
                AdSizeConfig adSize = new AdSizeConfig(320, 0);
                adSize.maxHeight = 50;
                adSize.inlineAdaptive = true;
                adz.setAdSize(adSize);
                adz.setAdUnitId(getString(R.string.ad_body_id));
                items.add(i, adz);
            }
            // Only the first banner is requested here.
            loadAdAt(0);
            adapter = new LogFileAdapterHolder(items, this, 0);
            if (interstitialAd == null) {
                AdTargeting adTargeting = new AdTargeting(5);
                AdRequestCallback request = new AdRequestCallback(adTargeting);
                // The interstitial loads asynchronously, so interstitialAd stays null until it is
                // assigned elsewhere, and opening a log goes straight through until then.
                InterstitialAd.load(this, getString(R.string.ad_int_id), request, new AdLoadCallback(this, 1));
            }
        } else {
            adapter = new LogFileAdapterHolder(items, this, 1);
        }
        recyclerView.setAdapter(adapter);
    }

    @Override
    public final void onDestroy() {
        // items only holds banners in the ad case, so without ads this loop changes nothing.
        for (Object obj : items) {
            if (obj instanceof BannerAdView) {
                ((BannerAdView) obj).destroy();
            }
        }
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            getOnBackPressedDispatcher().onBackPressed();
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPause() {
        // Pausing restarts the 120000 ms wait before an interstitial can show.
        lastPauseTime = System.currentTimeMillis();
        for (Object obj : items) {
            if (obj instanceof BannerAdView) {
                ((BannerAdView) obj).pause();
            }
        }
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        for (Object obj : items) {
            if (obj instanceof BannerAdView) {
                ((BannerAdView) obj).resume();
            }
        }
    }
}

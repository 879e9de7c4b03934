package com.ralvavio.main.torobid;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import app.obd.AppOpenManager;

import billing.BillingFlowClient;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The application: creates the log folder and the app-open ad manager, and keeps whether the
 * remove-ads purchase is owned.
 */
public class TorOBD extends Application {
    /** Default-preferences key set by updateState. */
    public static final String ADS_REMOVED = "ads_removed";
    public AppOpenManager appOpenManager;

    @Override
    public void onCreate() {
        super.onCreate();
        new File(getFilesDir(), "TorOBD/obd").mkdirs();
        appOpenManager = new AppOpenManager(this);
    }

    /** Ads show unless the remove-ads purchase is owned. */
    public static boolean shouldShowAds(Context context) {
        return !context.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(context), Context.MODE_PRIVATE)
                .getBoolean(ADS_REMOVED, false);
    }

    /** Stores whether the store reports the remove-ads purchase as owned (the app's only product). */
    public static void updateState(Context context) {
        context.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(context), Context.MODE_PRIVATE).edit()
                .putBoolean(ADS_REMOVED, !BillingFlowClient.queryPurchases().isEmpty()).apply();
    }

    /** Whether a network connection is up (ads and the store need one). */
    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The files in the log folder. */
    public static ArrayList<File> getLogFiles(Context context) {
        File[] files = new File(context.getFilesDir(), "TorOBD/obd").listFiles();
        return files == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(files));
    }
}

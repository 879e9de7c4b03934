/*
 * Shows the bundled table of diagnostic trouble codes as a searchable list. onCreate turns each
 * key of a UTF-8 resource bundle into one "code = description" string, counts them for the header
 * text and hands the same list to an ArrayAdapter. Tapping a row goes to CopyItemClickListener,
 * and search text goes to SearchQueryListener. The pause, resume and destroy overrides pass those
 * events on to adView only when it is non-null, and this class never assigns it.
 */
package com.ralvavio.main.torobid.activity;

import ads.BannerAdView;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.adimov.common.UTF8BundleLib;
import com.ralvavio.main.torobid.R;
import com.ralvavio.main.torobid.TorOBD;

import app.listeners.AdLayoutListener;
import app.listeners.BaseActivity;
import app.listeners.CopyItemClickListener;
import app.listeners.SearchQueryListener;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.concurrent.atomic.AtomicBoolean;

public class LoadDtcActivity extends BaseActivity {

    public BannerAdView adView;
    public FrameLayout adContainer;
    public ListView listView;
    /**
     * The ArrayAdapter keeps this exact list, so adding to it later only shows after the adapter
     * is notified.
     */
    public List entries = new ArrayList();
    /**
     * After onCreate this equals entries.size(), because it is bumped once per added string.
     */
    public int entryCount = 0;
    public final AtomicBoolean adLoadStarted = new AtomicBoolean(false);
    public ArrayAdapter adapter;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_dtc);
        setToolbarTitle(R.string.codes);
        adContainer = findViewById(R.id.adz_codes);
        // When ads apply, their setup waits for a global-layout callback, which fires once the
        // container has been measured. Otherwise GONE removes the container so it takes no space.
        if (TorOBD.shouldShowAds(this))
            adContainer.getViewTreeObserver().addOnGlobalLayoutListener(
                    new AdLayoutListener(this, 3));
        else
            adContainer.setVisibility(View.GONE);
        listView = findViewById(R.id.lv_codes);
        synchronized (this) {
            synchronized (this) {
                // Each entry of the bundled code table becomes "code = description"
                final ResourceBundle bundle = UTF8BundleLib.getBundle("com.adimov.ecu.prot.obd.res.codes");
                // A missing bundle leaves the list empty, and the header then ends in "0".
                if (bundle != null) {
                    for (String key : bundle.keySet()) {
                        entries.add(key + " = " + bundle.getString(key));
                        entryCount++;
                    }
                }
            }
        }
        TextView num = findViewById(R.id.num);
        // The count is appended straight to the label, so with three keys the text is the
        // num_codes string followed by "3".
        num.setText(getString(R.string.num_codes) + entryCount);
        adapter = new ArrayAdapter(this, R.layout.item_dtc, entries);
        listView.setAdapter(adapter);
        listView.setHeaderDividersEnabled(true);
        listView.setOnItemClickListener(new CopyItemClickListener(this));
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_menu, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        // Query text changes are handed to SearchQueryListener, which gets both this activity and
        // the SearchView.
        searchView.setOnQueryTextListener(new SearchQueryListener(this, searchView, 17, false));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like Back and also finishes the activity.
        if (item.getItemId() == android.R.id.home) {
            getOnBackPressedDispatcher().onBackPressed();
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public final void onResume() {
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }

}

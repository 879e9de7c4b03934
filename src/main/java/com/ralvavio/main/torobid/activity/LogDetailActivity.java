/*
 * Shows one saved log file, choosing the view from the extension of the path given in the "URI"
 * extra. A .csv file fills a table through CsvLogLoader, a .txt file is listed line by line, and a
 * .png file is shown as an image. A .obd file gets one of four adapters, picked by the text after
 * the last underscore, and is then parsed on an ObdLogLoaderThread that reports back through a
 * UiHandler on the main looper. Exactly one of the table, list and image views is left visible per
 * branch. Row taps depend on the connection's current service number, and the share action sends a
 * whole text file as plain text.
 */
package com.ralvavio.main.torobid.activity;

import ads.BannerAdView;

import csv.CsvLogLoader;

import handlers.UiHandler;

import android.app.SearchManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.Toast;

import com.adimov.ecu.EcuCodeItemLib;
import com.adimov.ecu.EcuDataPvLib;
import com.adimov.ecu.prot.obd.ObdProLib;
import com.ralvavio.main.torobid.R;
import com.ralvavio.main.torobid.TorOBD;

import app.listeners.AdLayoutListener;
import app.listeners.BaseActivity;

import app.speedtest.DfcCodeAdapter;
import app.speedtest.ObdProtocolAdapter;
import app.speedtest.TidAdapter;
import app.speedtest.VidAdapter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicBoolean;

import connection.ConnectionService;
import obd.ObdLogLoaderThread;

import app.obd.ObdConnectionHolder;

public class LogDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    public BannerAdView adView;
    public FrameLayout adContainer;
    public ListView listView;
    public String filePath;
    public String fileName;
    public ObdProtocolAdapter adapter;
    public final AtomicBoolean adLoadStarted = new AtomicBoolean(false);
    /**
     * The handler is bound to the main looper, so messages posted by the loader thread are handled
     * on the UI thread.
     */
    public transient final UiHandler uiHandler = new UiHandler(this, Looper.getMainLooper(), 5);

    public LogDetailActivity() {
        // An empty path matches none of the extension checks in onCreate, so no view is filled
        // unless the intent supplies a path.
        filePath = "";
    }

    /**
     * Reads the whole file into memory and offers it through a send chooser. Errors while opening
     * or reading are thrown to the caller, while failures from starting the chooser are caught
     * here.
     */
    public final void shareLogFile(String path) throws IOException {
        File file = new File(path);
        FileInputStream inputStream = new FileInputStream(file);
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder sb = new StringBuilder();
        String line = "";
        while ((line = reader.readLine()) != null) {
            // readLine drops line endings, so each line is rejoined with "\n". For example
            // "a\r\nb" becomes "a\nb\n", with a newline even after the last line.
            sb.append(line).append("\n");
        }
        reader.close();
        String lineData = sb.toString();
        inputStream.close();
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, lineData);
            startActivity(Intent.createChooser(intent, this.getString(R.string.share_this_log)));
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_detail);
        setToolbarTitle(R.string.logs);
        Intent intent = getIntent();
        if (intent != null) {
            // The extra holds a plain file-system path, because every branch below wraps it in a
            // File or FileInputStream.
            filePath = intent.getExtras().getString("URI");
        }
        ImageView imageView = findViewById(R.id.imageVisu);
        listView = findViewById(R.id.list);
        TableLayout tableLayout = findViewById(R.id.tlData);
        adContainer = findViewById(R.id.adz);
        if (TorOBD.shouldShowAds(this)) {
            adContainer.getViewTreeObserver().addOnGlobalLayoutListener(
                    new AdLayoutListener(this, 4));
        } else {
            adContainer.setVisibility(View.GONE);
        }

        //       Poszperanie w CSV

        if (filePath.endsWith(".csv")) {
            String path = filePath;
            // The column count is the text between the last '-' and the next '.'. For
            // "speed-4.csv" this is "4", which is over 2, so the screen switches to landscape.
            // With no '-', lastIndexOf gives -1, and the parse then starts at index 0.
            int indexOf = path.lastIndexOf("-") + 1;
            String substring = path.substring(indexOf);
            int subColumnsNum = Integer.parseInt(substring.substring(0, substring.indexOf(".")));
            if (subColumnsNum > 2) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            try {
                // A loader error becomes a toast with the exception message, and the table is
                // still made visible afterwards.
                CsvLogLoader logLoader = new CsvLogLoader(this, tableLayout, subColumnsNum);
                logLoader.load(new File(filePath));
            } catch (Exception e) {
                e.fillInStackTrace();
                BaseActivity.showToast(this, e.getMessage());

            }
            tableLayout.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);

            //       Poszperanie w txt

        } else if (filePath.endsWith(".txt")) {
            // If the file can't be opened, scanner stays null and an empty list is shown.
            java.util.Scanner scanner = null;
            try {
                scanner = new java.util.Scanner(new FileInputStream(filePath));
            } catch (FileNotFoundException e) {
                e.fillInStackTrace();
            }
            List list = new ArrayList();
            if (scanner != null) {
                while (scanner.hasNextLine()) {
                    list.add(scanner.nextLine());
                }
                scanner.close();
            }
            ArrayAdapter adapter = new ArrayAdapter(this,
                    android.R.layout.simple_list_item_1, list);
            listView.setAdapter(adapter);
            imageView.setVisibility(View.GONE);
            tableLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);

            //       Poszperanie w png

        } else if (filePath.endsWith(".png")) {
            tableLayout.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageURI(Uri.fromFile(new File(filePath)));
        } else if (filePath.endsWith(".obd")) {
            fileName = "";
            File file = new File(filePath);
            String path = filePath;
            // The suffix after the last '_' selects the adapter. For example "x_mPidAdapter.obd"
            // gives "mPidAdapter.obd", which picks ObdProtocolAdapter over ObdProLib.pidPvs. Each
            // adapter gets a shared static list from ObdProLib and a tag string.
            int indexOf = path.lastIndexOf("_") + 1;
            fileName = path.substring(indexOf);
            final ObdConnectionHolder connection = new ObdConnectionHolder(this);
            switch (fileName) {
                case "mTidAdapter.obd":
                    adapter = new TidAdapter(this, R.layout.item_list_toro, ObdProLib.vidPvs,"mTidAdapter");
                    break;
                case "mVidAdapter.obd":
                    adapter = new VidAdapter(this, R.layout.item_list_toro, ObdProLib.vidPvs,"mVidAdapter");
                    break;
                case "mDfcAdapter.obd":
                    adapter = new DfcCodeAdapter(this, R.layout.item_list_toro, ObdProLib.tCodes,"mDfcAdapter");
                    break;
                case "mPidAdapter.obd":
                    adapter = new ObdProtocolAdapter(this, R.layout.item_list_toro, ObdProLib.pidPvs,"mPidAdapter");
                    break;
            }
            // A name matching no case leaves the adapter field unchanged, which is null in a fresh
            // activity.
            listView.setAdapter(adapter);
            Uri fromFile = Uri.fromFile(file);
            UiHandler uiHandler = this.uiHandler;
            synchronized (connection) {
                Toast.makeText(this, R.string.reading_pids, Toast.LENGTH_SHORT).show();
                // Parsing runs off the UI thread, and results come back through uiHandler after
                // the toast has been shown.
                new ObdLogLoaderThread(connection, fromFile, uiHandler, 2).start();
            }
            imageView.setVisibility(View.GONE);
            tableLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            // Only the .obd branch reacts to row taps, and it allows one selected row.
            listView.setOnItemClickListener(this);
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        }
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The current service decides what a tap on a row does
        switch (ConnectionService.elmLib.getService()) {
            case 1:
                EcuDataPvLib item = (EcuDataPvLib) listView.getAdapter().getItem(position);
                if (item.get(3) instanceof Number) {
                    // An adapter can't travel in an Intent, so it is handed over through a static
                    // field. The one-element array names the tapped row.
                    BoardActivity.adapter = listView.getAdapter();
                    Intent intent = new Intent(this, BoardActivity.class);
                    intent.putExtra("POSITIONS", new int[]{position});
                    startActivity(intent);
                }
                break;
            case 3:
            case 7:
            case 10:
                try {
                    Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
                    EcuCodeItemLib itemCode = (EcuCodeItemLib) listView.getAdapter().getItem(position);
                    // Any failure, such as no app handling ACTION_WEB_SEARCH, is caught and its
                    // message shown as a toast.
                    intent.putExtra(SearchManager.QUERY, "OBD " + itemCode.get(0));
                    startActivity(intent);
                    BaseActivity.showToast(getApplicationContext(), "OBD " + itemCode.get(0));
                } catch (Exception e) {
                    e.fillInStackTrace();
                    BaseActivity.showToast(getApplicationContext(), e.getMessage());
                }
                break;
            case 9:
                EcuDataPvLib itemPvs = (EcuDataPvLib) listView.getAdapter().getItem(position);
                ClipboardManager cm = (ClipboardManager) getSystemService (CLIPBOARD_SERVICE);
                final ClipData clip = ClipData.newPlainText(String.valueOf(itemPvs.get(2)),
                        String.valueOf(itemPvs.get(3)));
                cm.setPrimaryClip(clip);
                // Android 13 and later show their own notice when the clipboard changes, so the
                // toast is limited to S_V2 and below.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
                    BaseActivity.showToast(this, getString(R.string.copied));
                }
                break;
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.log_detail_menu, menu);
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
        int itemId = item.getItemId();
        if (itemId == R.id.action_share) {
            try {
                // A read error is swallowed, and the item still counts as handled by returning
                // true.
                shareLogFile(filePath);
                return true;
            } catch (Exception e) {
                e.fillInStackTrace();
                return true;
            }
        } else if (itemId == android.R.id.home) {
            getOnBackPressedDispatcher().onBackPressed();
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public final void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem shareItem = menu.findItem(R.id.action_share);
        // This only ever turns the item on, for .txt paths. Other files keep the visibility set in
        // the menu resource.
        if (shareItem != null && filePath != null && filePath.endsWith(".txt")) {
            shareItem.setVisible(true);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public final void onResume() {
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }
}

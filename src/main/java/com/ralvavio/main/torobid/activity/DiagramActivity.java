/*
 * Plots live time series for ECU items chosen by adapter position, taking the positions from the
 * intent extra "POSITIONS" and the items from the static pidAdapter. onCreate builds a renderer
 * with one axis slot per position, then a TimeChart, a ChartView and a touch handler. It adds one
 * series/renderer pair for each item that carries a "SERIES", and it passes the chosen PIDs to
 * MainActivity.setActivePids. The options menu saves a PNG screenshot or starts a CSV export on a
 * background thread. One Timer runs hideTask every second from onStart and, when enabled, the
 * toolbar auto-hide timer; onDestroy cancels it and resets the fixed PID. Without positions the
 * activity finishes at once.
 */
package com.ralvavio.main.torobid.activity;

import ads.AdManager;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.Toast;

import app.speedtest.MediaScanListener;

import com.adimov.ecu.EcuDataPvLib;
import com.adimov.ecu.prot.obd.ObdProLib;
import com.ralvavio.main.torobid.R;

import app.listeners.BackPressHandler;
import app.listeners.BaseActivity;
import app.listeners.PeriodicRefreshTask;

import handlers.UiHandler;

import chart.AbstractChart;
import chart.ChartLog;
import chart.ChartView;
import chart.MultiTouchHandler;
import chart.MultipleSeriesDataset;
import chart.MultipleSeriesRenderer;
import chart.Pan;
import chart.PointChart;
import chart.PointStyle;
import chart.SeriesRenderer;
import chart.SingleTouchHandler;
import chart.TimeChart;
import chart.TimeSeries;
import chart.TouchHandler;
import chart.XYChart;
import chart.Zoom;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.TreeSet;

import app.obd.CsvExporter;
import app.obd.ExportTask;
import app.obd.InactivityTimer;
import app.obd.ObdConnectionHolder;

public class DiagramActivity extends BaseActivity {

    /**
     * Picked by pid modulo its 18 entries, or by adapter position when pid is 0; e.g. pid 20 gives
     * 20 % 18 = 2, Color.YELLOW. YELLOW and MAGENTA each appear twice.
     */
    public final static int[] COLORS = new int[]{
            Color.parseColor("#AF88F4"),
            Color.parseColor("#00BCD4"),
            Color.YELLOW,
            Color.MAGENTA,
            Color.parseColor("#FF5722"),
            Color.parseColor("#25B1A4"),
            Color.CYAN,
            Color.parseColor("#60F505"),

            Color.YELLOW,
            Color.parseColor("#FF03A9F4"),
            Color.parseColor("#FFFFC107"),
            Color.parseColor("#07F6E0"),
            Color.parseColor("#FFE91E63"),
            Color.MAGENTA,
            Color.parseColor("#E91E63"),
            Color.parseColor("#05F90F"),

            Color.parseColor("#00A9F5"),
            Color.parseColor("#05F6E0")
    };

    /**
     * Picked by (pid / 18) % 3, so PIDs that share a color get different markers; pid 2 gets x and
     * pid 20 (20 / 18 = 1) gets y, both yellow.
     */
    public final static PointStyle[] STYLES = new PointStyle[]{
            PointStyle.x,
            PointStyle.y,
            PointStyle.z
    };

    /**
     * Static and read without a null check in onCreate, so it must hold the item list before this
     * activity is launched.
     */
    public static ListAdapter pidAdapter = null;

    public InactivityTimer autoHideTimer;
    public MultipleSeriesRenderer renderer;
    public MultipleSeriesDataset dataset;
    public ChartView chartView;
    /**
     * Integer PIDs from column 0 of each item; the set keeps them sorted and collapses duplicates.
     */
    public final TreeSet selectedPids = new TreeSet();

    // Number of exported columns: the time column plus one per selected PID
    public int columnCount = 0;

    @Override
    public final void onCreate(
            Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AdManager.attach(this);

        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        );

        setToolbarTitle(R.string.diag_screen_title);

        int[] positions = getIntent().getIntArrayExtra(
                "POSITIONS"
        );

        if (positions != null) {
            // Counts every requested position, so three positions give 4 columns even if some
            // positions later yield no series.
            columnCount = positions.length + 1;

            dataset = new MultipleSeriesDataset();
            dataset.series = new ArrayList<>();

            int count = positions.length;

            // Renderer defaults, one slot per selected PID
            renderer = new MultipleSeriesRenderer(); {
                renderer.t = "";
                renderer.u = 15.0f;
                renderer.textTypefaceName = MultipleSeriesRenderer.DEFAULT_TYPEFACE.toString();
                renderer.w = true;
                renderer.x = Color.LTGRAY;
                renderer.y = Color.LTGRAY;
                renderer.z = true;
                renderer.A = true;
                renderer.axesColor = Color.LTGRAY;
                renderer.labelsTextSize = 10.0f;
                renderer.D = true;
                renderer.E = 12.0f;
                renderer.showGridX = false;
                renderer.showGridY = false;
                renderer.H = false;
                renderer.antialiasing = true;
                renderer.margins = new int[]{20, 30, 10, 20};
                renderer.L = false;
                renderer.M = 15;
                renderer.xTitle = "";
                renderer.xLabelsAlign = Paint.Align.CENTER;
                renderer.P = 12.0f;
                renderer.xLabels = 5;
                renderer.yLabels = 5;
                renderer.p0 = 1;
                renderer.panXEnabled = true;
                renderer.panYEnabled = true;
                renderer.zoomXEnabled = true;
                renderer.zoomYEnabled = true;
                renderer.marginsColor = 0;
                renderer.pointSize = 3.0f;
                renderer.lineWidth = 2.0f;
                renderer.xLabelsColor = Color.LTGRAY;
                renderer.yLabelsColors = new int[]{Color.LTGRAY};
                renderer.n0 = true;

                renderer.renderers = new ArrayList<>();
                renderer.initialRange = new LinkedHashMap<>();
                renderer.W = new HashMap<>();
                renderer.yTextLabels = new LinkedHashMap<>();

                renderer.scalesCount = count;
                renderer.yTitles = new String[count];

                renderer.yLabelsAlign = new Paint.Align[count];
                renderer.yAxisAlign = new Paint.Align[count];
                renderer.yLabelsColors = new int[count];
                renderer.yLabelFormats = new NumberFormat[count];

                renderer.minX = new double[count];
                renderer.maxX = new double[count];
                renderer.minY = new double[count];
                renderer.maxY = new double[count];

                renderer.gridColors = new int[count];

                // Each axis starts with an inverted range (min MAX_VALUE, max -MAX_VALUE), so any
                // real value compares below the min and above the max.
                for(int i = 0; i < count; i++)
                {
                    renderer.yLabelsColors[i] = Color.LTGRAY;
                    renderer.yLabelFormats[i] = NumberFormat.getNumberInstance();
                    renderer.gridColors[i] = Color.argb(75, 200, 200, 200);
                    renderer.minX[i] = Double.MAX_VALUE;
                    renderer.maxX[i] = -Double.MAX_VALUE;

                    renderer.minY[i] = Double.MAX_VALUE;
                    renderer.maxY[i] = -Double.MAX_VALUE;
                    // The array takes the four values at this moment, so it keeps the initial
                    // range even when the renderer arrays change later.
                    double[] ranges = new double[]{renderer.minX[i], renderer.maxX[i], renderer.minY[i], renderer.maxY[i]};

                    renderer.initialRange.put(i, ranges);
                    renderer.yTitles[i] = "";
                    renderer.yTextLabels.put(i, new HashMap<>());

                    renderer.yLabelsAlign[i] = Paint.Align.CENTER;
                    renderer.yAxisAlign[i] = Paint.Align.LEFT;
                }
            }

            // renderer.renderers is still empty here, so dataset.getSeriesCount() must match that
            // empty count. Series and their renderers are then added in pairs in the loop below.
            if(dataset == null || dataset.getSeriesCount() !=
                    renderer.renderers.size()
            ) {
                throw new IllegalArgumentException(
                        "Dataset and renderer should be not null and should have the same number of series");
            }

            // The line chart and its point helper share the same dataset and renderer, so the
            // points are drawn from the same series.
            TimeChart lineChart = new TimeChart(dataset, renderer);

            PointChart pointChartHelper = new PointChart(dataset, renderer);

            pointChartHelper.pointSize = renderer.pointSize;

            lineChart.pointsChart = pointChartHelper;

            lineChart.dateFormat = "H:mm:ss";

            chartView = new ChartView(this);

            chartView.rect = new Rect();

            chartView.zoomRectangle = new RectF();

            chartView.paint = new Paint();

            chartView.chart = lineChart;

            chartView.handler = new Handler();

            chartView.renderer = lineChart.renderer;

            // A margin color of 0 means none was chosen, and the paint's default color is used
            // instead.
            if (chartView.renderer.marginsColor == 0) {
                chartView.renderer.marginsColor = chartView.paint.getColor();
            }

            // Build.VERSION.SDK is a string; a parse failure leaves 7, which selects the
            // multi-touch handler.
            int sdk = 7;

            try {
                sdk = Integer.valueOf(Build.VERSION.SDK);
            } catch (Exception e) {
            }

            TouchHandler touchHandler;

            // Older platforms get the single-touch handler
            if(sdk < 7) {
                AbstractChart chart1 = chartView.chart;

                SingleTouchHandler chartTouch = new SingleTouchHandler();
                touchHandler = chartTouch;

                chartTouch.zoomRectangle = new RectF();
                chartTouch.view = chartView;
                // The handler's zoom rectangle is replaced by the view's own, so both work on one
                // object.
                chartTouch.zoomRectangle = chartView.getZoomRectangle();

                if(chart1 instanceof XYChart) {
                    chartTouch.renderer = ((XYChart) chart1).renderer;

                    // The single-touch handler gets panning only; zoom is wired only in the
                    // multi-touch branch.
                    if(chartTouch.renderer.isPanEnabled()) {
                        chartTouch.pan = new Pan(
                                (TimeChart) chart1
                        );
                    }
                } else {
                    ChartLog.unexpected((TimeChart) chart1);

                    throw null;
                }
            } else {
                AbstractChart chart1 = chartView.chart;

                MultiTouchHandler chartTouch = new MultiTouchHandler();
                touchHandler = chartTouch;

                chartTouch.zoomRectangle = new RectF();
                chartTouch.view = chartView;
                chartTouch.zoomRectangle = chartView.getZoomRectangle();

                MultipleSeriesRenderer r;

                if (chart1 instanceof XYChart) {
                    r = ((XYChart) chart1).renderer;

                    chartTouch.renderer = r;

                    if(
                            r.isPanEnabled()
                    ) {
                        chartTouch.pan = new Pan(
                                (TimeChart) chart1
                        );
                    }

                    // Zoom is enabled on both axes in the renderer defaults above, so on this path
                    // the Zoom object is created.
                    if(
                            r.isZoomEnabled()
                    ) {
                        chartTouch.zoom = new Zoom(
                                (TimeChart) chart1
                        );
                    }
                } else {
                    ChartLog.unexpected(
                            (TimeChart) chart1
                    );

                    throw null;
                }
            }

            chartView.touchHandler = touchHandler;

            EditText editText = new EditText(this);
            // A throwaway EditText supplies the platform's default text size, and labels use half
            // of it, e.g. 42 px gives 21 px.
            float textSize = editText.getTextSize();
            renderer.labelsTextSize = textSize / 2.0f;

            renderer.xTitle = getString(R.string.dia_time_label);
            renderer.xLabels = 5;
            renderer.yLabels = 5;
            // Only the first axis's grid color is changed; the other axes keep the translucent
            // gray set in the loop.
            renderer.gridColors[0] = Color.DKGRAY;
            renderer.showGridX = true;
            renderer.showGridY = true;
            renderer.H = true;
            renderer.L = false;

            try {
                // One timestamp is shared by every seed point, so all seeded series start at the
                // same x.
                long j = System.currentTimeMillis();

                // Clearing first makes the set reflect only this launch's positions.
                selectedPids.clear();

                // i counts only positions that yield an item with a series. This keeps slot i
                // aligned across dataset.series, renderer.renderers and the per-slot arrays. Skipped
                // positions use no slot.
                int i = 0;

                for (int pos : positions) {
                    EcuDataPvLib itemPv = (EcuDataPvLib) pidAdapter.getItem(
                            pos
                    );

                    if(itemPv != null) {
                        // The PID is recorded even when the item has no series, so setActivePids
                        // can include PIDs that are not plotted.
                        int pid = itemPv.getAsInt(0);

                        selectedPids.add(pid);

                        TimeSeries series = (TimeSeries) itemPv.get("SERIES");

                        if(series != null) {
                            // An empty series gets one seed point: the current time and item value
                            // 3 parsed as a float. A value that cannot be parsed leaves the series
                            // empty until its first numeric value.
                            if(series.getCount() < 1) {
                                try {
                                    series.add(
                                            j,
                                            Float.parseFloat(String.valueOf(itemPv.get(3)))
                                    );
                                } catch (NumberFormatException e) {
                                    // The parse failure is swallowed, and the series stays empty.
                                    e.fillInStackTrace();
                                }
                            }

                            // scaleNumber ties the series to the y-axis slot i, whose title,
                            // alignment and color are set just below.
                            series.scaleNumber = i;

                            // The add runs under the dataset's monitor, so any code synchronizing
                            // on the same object sees the list either before or after the change.
                            synchronized(dataset) {
                                dataset.series.add(
                                        i,
                                        series
                                );
                            }

                            renderer.yTitles[i] = String.valueOf(itemPv.get(4));

                            // Axes alternate sides: slot 0 left, slot 1 right, slot 2 left, and so
                            // on.
                            renderer.yAxisAlign[i] = (
                                    i % 2 == 0
                            ) ? Paint.Align.LEFT : Paint.Align.RIGHT;

                            renderer.yLabelsAlign[i] = (
                                    i % 2 == 0
                            ) ? Paint.Align.LEFT : Paint.Align.RIGHT;

                            // The axis label color uses the same choice as the series color below,
                            // so each axis matches its line.
                            renderer.yLabelsColors[i] = (
                                    0 != pid
                            ) ? COLORS[pid % COLORS.length] :
                                    COLORS[pos % COLORS.length];

                            SeriesRenderer sr = new SeriesRenderer();

                            sr.color = (
                                            0 != pid
                            ) ?
                                    COLORS[pid % COLORS.length] :
                                    COLORS[pos % COLORS.length];

                            sr.pointStyle = STYLES[
                                    (0 != pid ? pid : pos) / COLORS.length % STYLES.length
                                    ];

                            renderer.renderers.add(
                                    i,
                                    sr
                            );

                            i++;
                        }
                    }
                }
            } catch (Exception e) {
                e.fillInStackTrace();
            }

            setContentView(chartView);

            MainActivity.setActivePids(
                    selectedPids
            );

            // MainActivity.preferences is a static field read without a null check.
            boolean autoHideToolbar = MainActivity.preferences.getBoolean(
                    "autohide_toolbar",
                    false
            );

            if(autoHideToolbar) {
                String delayStr = MainActivity.preferences.getString(
                        "autohide_delay",
                        "15"
                );

                // A non-numeric "autohide_delay" makes parseInt throw a NumberFormatException.
                int hideDelaySec = Integer.parseInt(delayStr);

                UiHandler handler = uiHandler;

                // The delay is given in seconds; e.g. the default "15" becomes 15000 ms.
                long hideDelay = 1000L * hideDelaySec;

                autoHideTimer = new InactivityTimer(
                        this,
                        handler,
                        hideDelay
                );

                autoHideTimer.resetTimer();

                // The field timer ticks it every second from now; onDestroy cancels the timer.
                timer.schedule(
                        autoHideTimer,
                        0,
                        1000
                );

                // The touch listener on the chart feeds the inactivity timer, so touching the
                // chart restarts the countdown.
                chartView.performClick();
                chartView.setOnTouchListener(
                        autoHideTimer
                );
            }
        } else {
            finish();
        }

        // The back handler is registered on both paths, including after finish() when no positions
        // were given.
        BackPressHandler backPressHandler = new BackPressHandler(
                this,
                0
        );

        getOnBackPressedDispatcher().addCallback(
                backPressHandler
        );
    }

    @Override
    public final boolean onCreateOptionsMenu(
            Menu menu
    ) {
        getMenuInflater().inflate(
                R.menu.menu_diagram,
                menu
        );

        return super.onCreateOptionsMenu(
                menu
        );
    }

    @Override
    public final boolean onOptionsItemSelected(
            MenuItem item
    ) {
        int id = item.getItemId();

        if(id == R.id.action_screenshot) {
            View root = getWindow().peekDecorView();

            // The bitmap matches the decor view's size, and drawing the root view into it captures
            // the toolbar and chart together.
            Bitmap bitmap = Bitmap.createBitmap(
                    root.getWidth(),
                    root.getHeight(),
                    Bitmap.Config.ARGB_8888
            );

            Canvas canvas = new Canvas(
                    bitmap
            );

            root.draw(
                    canvas
            );

            MediaScannerConnection.OnScanCompletedListener listener
                    = new MediaScanListener(
                    3
            );

            FileOutputStream outStream;

            // The directory is created when it is missing, as the CSV export does.
            File dir = new File(
                    getFilesDir(),
                    "TorOBD/obd"
            );

            dir.mkdirs();

            // The name is the current time run through FILE_NAME_FORMAT, with ".png" appended,
            // inside the app's private files directory.
            String screenshotPath = dir.getAbsolutePath() +
                    File.separator +
                    ObdConnectionHolder.FILE_NAME_FORMAT.format(
                            System.currentTimeMillis()
                    ) +
                    ".png";

            File screenshot = new File(
                    screenshotPath
            );

            try {
                outStream = new FileOutputStream(
                        screenshot
                );

                // PNG is lossless, so the quality argument of 90 has no effect.
                bitmap.compress(
                        Bitmap.CompressFormat.PNG,
                        90,
                        outStream
                );

                // The toast is shown before the stream is flushed and closed; an IOException
                // raised after it is caught below.
                Toast.makeText(
                        this,
                        getString(R.string.screenshot_file) +
                        screenshot.getPath(),
                        Toast.LENGTH_SHORT
                    ).show();

                outStream.flush();
                outStream.close();

                // Null MIME types let the scanner infer the type from the file extension, and the
                // listener receives the scan result.
                MediaScannerConnection.scanFile(
                        this,
                        new String[] {
                                screenshot.getPath()
                        },
                        null,
                        listener
                );
            } catch (IOException e) {
                e.fillInStackTrace();
            }
        }
        else if(id == R.id.action_csv_export) {
            // The exporter gets the live dataset and the column count, and it runs on its own
            // thread so that writing the file does not block the UI thread.
            CsvExporter csvExporter = new CsvExporter(
                    this,
                    dataset,
                    columnCount
            );

            Handler uiHandler = new Handler(
                    Looper.getMainLooper()
            );

            // The handler is bound to the main looper, giving the export thread a way to post back
            // to the UI thread.
            csvExporter.handler = uiHandler;

            ExportTask task = new ExportTask(
                    csvExporter,
                    0
            );

            Thread export = new Thread(
                    task
            );

            export.start();
        }
        else if(id == android.R.id.home) {
            // Home only dispatches a back press here, with no finish(), and then falls through to
            // the superclass.
            getOnBackPressedDispatcher().onBackPressed();
        }

        return super.onOptionsItemSelected(
                item
        );
    }

    /**
     * Created with the activity, before onCreate, and passed to the InactivityTimer when auto-hide
     * is on.
     */
    public final transient UiHandler uiHandler = new UiHandler(
            this,
            Looper.getMainLooper(),
            4
    );

    /**
     * One Timer runs both hideTask and autoHideTimer; cancelling it in onDestroy stops both.
     */
    public final Timer timer = new Timer();

    public final PeriodicRefreshTask hideTask = new PeriodicRefreshTask(
            this,
            0
    );

    @Override
    public final void onStart() {
        super.onStart();

        try {
            // A TimerTask can be scheduled only once, so a second onStart throws
            // IllegalStateException, and the catch swallows it while the first schedule keeps
            // running.
            timer.schedule(
                    hideTask,
                    0,
                    1000
            );
        } catch (Exception e) {
        }
    }

    @Override
    public final void onStop() {
        // purge only drops cancelled tasks from the queue; hideTask keeps running while the
        // activity is stopped.
        timer.purge();

        super.onStop();
    }

    @Override
    public final void onDestroy() {
        if(autoHideTimer != null) {
            // The field is nulled after cancelling, so a repeated destroy does not cancel it
            // twice.
            autoHideTimer.cancel();
            autoHideTimer = null;
        }

        // Cancelling discards every task still scheduled on this timer.
        timer.cancel();

        ObdProLib.resetFixedPid();

        AdManager.release();

        super.onDestroy();
    }
}

/*
 * Shows a screen where the user picks which speedometer style to use. onCreate chooses a
 * left-to-right or Arabic right-to-left layout, reads the saved unit preference, and gives the
 * same unit and maximum speed to the five speedometer views and the arc gauge. It then posts the
 * update task on a main-thread handler. Tapping a gauge saves that view's tag under
 * "speed_select". The banner ad follows the activity's pause, resume and destroy calls, and
 * onDestroy removes any pending run of the update task.
 */
package com.ralvavio.main.torobid.activity;

import tasks.ThemeUpdateTask;

import layout.SizedLayoutParams;

import ads.BannerAdView;

import compat.ContextHelper;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import com.ralvavio.main.torobid.R;
import com.ralvavio.main.torobid.TorOBD;
import com.ralvavio.main.torobid.progress.ArcProgress;
import com.github.anastr.speedviewlib.AwesomeSpeedometer;
import com.github.anastr.speedviewlib.DeluxeSpeedView;
import com.github.anastr.speedviewlib.PointerSpeedometer;
import com.github.anastr.speedviewlib.SpeedView;
import com.github.anastr.speedviewlib.TubeSpeedometer;

import app.listeners.BaseActivity;
import app.listeners.AdLayoutListener;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public class ThemeActivity extends BaseActivity implements View.OnClickListener {

    /** Vitesse maximale par défaut (en km/h). Convertie en mph si nécessaire. */
    private static final float DEFAULT_MAX_SPEED = 255f;
    /** Facteur de conversion km/h → mph. */
    private static final double KMH_TO_MPH = 0.621371;

    public BannerAdView bannerAdView;
    public FrameLayout frameLayout;
    public SharedPreferences sharedPreferences;
    public DeluxeSpeedView deluxeSpeedView;
    public SpeedView speedView;
    public AwesomeSpeedometer awesomeSpeedometer;
    public TubeSpeedometer tubeSpeedometer;
    public PointerSpeedometer pointerSpeedometer;
    public ArcProgress arcProgress;

    /**
     * Maximum speed in the unit the user chose. onCreate sets it and configureGauge reads it, so
     * it must be set before the gauge is configured.
     */
    public float maxSpeed = DEFAULT_MAX_SPEED;
    public boolean initialized = false;

    public final AtomicBoolean adLoadStarted = new AtomicBoolean(false);
    /**
     * Bound to the main looper, so the posted update task runs on the UI thread, where it may
     * touch the views.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final ThemeUpdateTask updateTask = new ThemeUpdateTask(this, 23);

    // 🔹 Détection automatique de la langue pour choisir le bon layout
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String lang = Locale.getDefault().getLanguage();
        int layoutRes;

        // Any language code starting with "ar" gets the right-to-left layout, and every other
        // language gets the default layout.
        if (lang.startsWith("ar")) {
            layoutRes = R.layout.theme_dash_rtl;
        } else {
            layoutRes = R.layout.theme_dash; // anglais, français, etc.
        }

        setContentView(layoutRes);
        setToolbarTitle(R.string.widget_settings);
        sharedPreferences = getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(this), 0);

        // Récupère le système de mesure sauvegardé (km/h ou mph)
        int measureSystem = 0;
        try {
            // The preference is stored as a string. If it is missing, the default "0" (km/h) is
            // used, and a non-numeric value throws and also leaves km/h.
            measureSystem = Integer.parseInt(sharedPreferences.getString("measure_system", String.valueOf(0)));
        } catch (Exception e) {
            e.fillInStackTrace();
        }

        frameLayout = findViewById(R.id.adLayout);
        deluxeSpeedView = findViewById(R.id.deluxeSpeedView);
        speedView = findViewById(R.id.speedView);
        awesomeSpeedometer = findViewById(R.id.awesomeSpeedometer);
        tubeSpeedometer = findViewById(R.id.tubeSpeedometer);
        pointerSpeedometer = findViewById(R.id.pointerSpeedometer);
        arcProgress = findViewById(R.id.arcProgress);

        // Configure la publicité bannière si activée
        if (TorOBD.shouldShowAds(this)) {
            // The listener is added only when ads are enabled. When ads are off, bannerAdView can
            // stay null, which is why the lifecycle methods below check it before use.
            frameLayout.getViewTreeObserver().addOnGlobalLayoutListener(new AdLayoutListener(this, 7));
        } else {
            frameLayout.setVisibility(View.GONE);
        }

        // Configure les unités de vitesse
        String unit = "km/h";
        // Only the value 1 selects mph. For example, 255 × 0.621371 gives a limit of about 158.45
        // mph. This must run before configureGauge, which uses maxSpeed as the arc's maximum and
        // as its second warning bound.
        if (measureSystem == 1) {
            maxSpeed = (float) (maxSpeed * KMH_TO_MPH); // convertit limite en mph
            unit = "mph";
        } else {
            maxSpeed = DEFAULT_MAX_SPEED;
        }
        deluxeSpeedView.setUnit(unit);
        speedView.setUnit(unit);
        awesomeSpeedometer.setUnit(unit);
        tubeSpeedometer.setUnit(unit);
        pointerSpeedometer.setUnit(unit);

        // Configure tous les indicateurs de vitesse
        configureGauge(unit);
        // Each library speedometer gets the same limit as the arc gauge, so every option shows the
        // same scale.
        deluxeSpeedView.setMaxSpeed(maxSpeed);
        speedView.setMaxSpeed(maxSpeed);
        awesomeSpeedometer.setMaxSpeed(maxSpeed);
        tubeSpeedometer.setMaxSpeed(maxSpeed);
        pointerSpeedometer.setMaxSpeed(maxSpeed);

        // Permet à l'utilisateur de cliquer pour changer d'indicateur sélectionné
        pointerSpeedometer.setOnClickListener(this);
        deluxeSpeedView.setOnClickListener(this);
        speedView.setOnClickListener(this);
        awesomeSpeedometer.setOnClickListener(this);
        tubeSpeedometer.setOnClickListener(this);
        arcProgress.setOnClickListener(this);

        // Ajuste la taille du cercle pour qu'il s'adapte à l'écran
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Integer arithmetic gives the smaller of 1.5 × densityDpi and the shorter screen side.
        // For example, at 480 dpi on a 1080×2340 screen, 480*15/10 = 720, which is below 1080, so
        // the arc is 720 px square.
        int size = Math.min(displayMetrics.densityDpi * 15 / 10, Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels));
        arcProgress.setLayoutParams(new SizedLayoutParams(size, size));

        // Lance la tâche de mise à jour
        handler.post(this.updateTask);
    }

    /**
     * Configure tous les attributs visuels de l'ArcProgress.
     *
     * @param unit Unité de vitesse (km/h ou mph)
     */
    public final void configureGauge(String unit) {
        // Returns without doing anything if the layout has no arcProgress view.
        if (arcProgress == null) return;

        arcProgress.setMin(0f);
        arcProgress.setMax(maxSpeed);
        arcProgress.setProgress(0f);
        arcProgress.setNeedlecolor(ContextHelper.getColor(this, R.color.red));
        arcProgress.setShowArc(true);
        arcProgress.setStrokeWidth(18f);
        arcProgress.setBackgroundResource(R.drawable.racing_circle2);
        arcProgress.setGaugeStyle(6);
        // Converts 22 dp to pixels using the system density, rounding half up. At density 3.0 this
        // gives (int) 66.5 = 66.
        arcProgress.setUpText((int) (22f * Resources.getSystem().getDisplayMetrics().density + 0.5f));
        arcProgress.setUnfinishedStrokeColor(-256);
        arcProgress.setFinishedStrokeColor(-16711681);
        arcProgress.setUseGradientColor(false);
        arcProgress.setShowNeedle(true);
        arcProgress.setShowUnit(true);
        arcProgress.setShowDecimal(true);
        arcProgress.setTextColor(ContextHelper.getColor(this, R.color.red));
        arcProgress.setShowText(true);
        arcProgress.setStrokeWidth(18f);
        // The warning band runs from 0 to maxSpeed and so covers the whole scale.
        arcProgress.setWarn1(0f);
        arcProgress.setWarn2(maxSpeed);
        arcProgress.setSuffixText(unit);
    }

    /**
     * Appelé quand l'utilisateur clique sur un indicateur de vitesse.
     * Sauvegarde le choix dans les préférences.
     *
     * @param view L'indicateur de vitesse sélectionné
     */
    @Override
    public void onClick(View view) {
        // Only views that carry a tag count as a selection. The tag's text is both shown after the
        // saved message and stored as the chosen gauge.
        if (view.getTag() != null) {
            String speed = view.getTag().toString();
            showToast(this, getString(R.string.settings_saved) + String.format(Locale.ROOT, "%s", speed));
            // apply() writes the preference in the background without blocking the click handler.
            sharedPreferences.edit().putString("speed_select", speed).apply();
        }
    }

    @Override
    public final void onDestroy() {
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
        // Removes any queued run of the update task so the handler cannot call it after the
        // activity is destroyed.
        handler.removeCallbacks(this.updateTask);
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The back dispatch is followed by an explicit finish(), so the Up button always
            // closes this screen.
            getOnBackPressedDispatcher().onBackPressed();
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public final void onPause() {
        // The banner is paused before the activity's own pause runs.
        if (bannerAdView != null) {
            bannerAdView.pause();
        }
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The banner is resumed only after the activity has resumed.
        if (bannerAdView != null) {
            bannerAdView.resume();
        }
    }
}

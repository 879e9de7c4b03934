// Stand-in for AndroidX AppCompatActivity (with ComponentActivity and FragmentActivity): saved-state
// registry, context-available listeners, a Toolbar as the window's action bar above the content,
// the back dispatcher, activity-result/permission launchers and the fragment controller.
package appbase;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import androidx.activity.OnBackPressedDispatcher;
import androidx.fragment.app.FragmentController;
import androidx.fragment.app.FragmentHostCallback;
import results.PermissionRequester;
import results.PurchaseResult;
import stateregistry.StateRegistry;
import widgets.ToolbarWrapper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds AppCompatActivity's behaviour from framework parts. Result launchers get request codes
 * counted up from a fixed base, where AndroidX's result registry draws random ones. A LinearLayout
 * holding a Toolbar above a content frame takes the place of AppCompat's own window decor.
 */
public abstract class CompatActivity extends Activity {
    private static final int FIRST_REQUEST_CODE = 0xC000;

    /** Holds the saved-state registry. */
    public static final class StateController {
        public final StateRegistry registry = new StateRegistry();
    }

    public final StateController stateController = new StateController();
    private final ArrayList<CompatContextListener> contextListeners = new ArrayList<>();
    private final ArrayList<PermissionRequester> resultCallbacks = new ArrayList<>();
    private final OnBackPressedDispatcher backDispatcher = new OnBackPressedDispatcher(this::finishOnBack);
    public final FragmentController fragmentController = new FragmentController(new FragmentHostCallback(this, backDispatcher));
    private DecorActionBar compatActionBar;
    private FrameLayout contentFrame;

    /** Starts an activity for a result, or asks for permissions; the result goes to its callback. */
    public final class ResultLauncher {
        final int requestCode;

        ResultLauncher(int requestCode) {
            this.requestCode = requestCode;
        }

        /** The callback gets a {@link PurchaseResult} (result code and data). */
        public void launch(Intent intent) {
            startActivityForResult(intent, requestCode);
        }

        /** The callback gets a Map&lt;String, Boolean&gt; of permission to granted. */
        public void launch(String[] permissions) {
            Map<String, Boolean> granted = new LinkedHashMap<>();
            for (String p : permissions) {
                if (checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(permissions, requestCode);
                    return;
                }
                granted.put(p, Boolean.TRUE);
            }
            // All held already: answered at once, without asking.
            new Handler(Looper.getMainLooper()).post(
                    () -> resultCallbacks.get(requestCode - FIRST_REQUEST_CODE).onResult(granted));
        }
    }

    public final ResultLauncher registerForActivityResult(PermissionRequester callback) {
        // AndroidX throws IllegalStateException when a launcher is registered once the activity is
        // started, but this stub accepts a registration at any time.
        resultCallbacks.add(callback);
        return new ResultLauncher(FIRST_REQUEST_CODE + resultCallbacks.size() - 1);
    }

    public final void addContextAvailableListener(CompatContextListener listener) {
        // AndroidX calls a listener added after the context exists at once, but here a listener
        // added after onCreate is never called.
        contextListeners.add(listener);
    }

    public final OnBackPressedDispatcher getOnBackPressedDispatcher() {
        return backDispatcher;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        stateController.registry.performRestore(savedInstanceState);
        for (CompatContextListener listener : contextListeners) {
            listener.onContextAvailable(this);
        }
        // The window's own action bar gives way to the Toolbar set up in ensureSubDecor.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        androidx.lifecycle.ProcessLifecycleOwner.get().attach(getApplication());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        stateController.registry.performSave(outState);
    }

    @Override
    public void onBackPressed() {
        backDispatcher.onBackPressed();
    }

    private void finishOnBack() {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        int index = requestCode - FIRST_REQUEST_CODE;
        if (index >= 0 && index < resultCallbacks.size()) {
            resultCallbacks.get(index).onResult(new PurchaseResult(resultCode, data));
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        int index = requestCode - FIRST_REQUEST_CODE;
        if (index >= 0 && index < resultCallbacks.size()) {
            Map<String, Boolean> granted = new LinkedHashMap<>();
            for (int i = 0; i < permissions.length; i++) {
                granted.put(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED);
            }
            resultCallbacks.get(index).onResult(granted);
        }
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        if (compatActionBar != null) {
            compatActionBar.decorToolbar.setWindowTitle(title);
        }
    }

    /** The action bar, or null before the window exists. */
    public final DecorActionBar getCompatActionBar() {
        ensureSubDecor();
        return compatActionBar;
    }

    @Override
    public void setContentView(int layoutResID) {
        ensureSubDecor();
        contentFrame.removeAllViews();
        getLayoutInflater().inflate(layoutResID, contentFrame);
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, new ViewGroup.LayoutParams(-1, -1));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        ensureSubDecor();
        contentFrame.removeAllViews();
        contentFrame.addView(view, params);
    }

    /** Puts a Toolbar on top of a content frame and makes it the window's action bar. */
    private void ensureSubDecor() {
        if (contentFrame != null) {
            return;
        }
        TypedValue barTheme = new TypedValue();
        Toolbar toolbar = new Toolbar(getTheme().resolveAttribute(android.R.attr.actionBarTheme, barTheme, true)
                && barTheme.resourceId != 0 ? new ContextThemeWrapper(this, barTheme.resourceId) : this);
        TypedArray colors = obtainStyledAttributes(new int[] {android.R.attr.colorPrimary});
        toolbar.setBackgroundColor(colors.getColor(0, 0xFF424242));
        colors.recycle();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(toolbar, new LinearLayout.LayoutParams(-1, -2));
        contentFrame = new FrameLayout(this);
        root.addView(contentFrame, new LinearLayout.LayoutParams(-1, 0, 1f));
        super.setContentView(root);
        // The Toolbar becomes the framework action bar here, whereas AppCompat keeps an action bar
        // of its own and leaves the framework one unset.
        setActionBar(toolbar);
        compatActionBar = new DecorActionBar(this, new ToolbarWrapper(toolbar));
    }
}

/*
 * Boots the application, resolves the package's launch intent and loads the named activity class
 * by reflection, so the test follows the manifest rather than a hard-coded class. It checks that
 * this is MainActivity with an action bar titled app_name. The decor view is then measured, laid
 * out and drawn into a bitmap, and native graphics mode gives that bitmap real pixels before it is
 * written.
 */
package com.ralvavio.main.torobid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as Android does: the application class from the manifest, then the activity that
 * the launcher intent names. Saves the first screen as target/main-screen.png (the README's start
 * command runs this test alone).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

    @Test
    public void launcherIntentStartsMainScreen() throws Exception {
        // RuntimeEnvironment builds the application class that the manifest names, so this checks
        // that the manifest points at TorOBD.
        assertTrue(RuntimeEnvironment.getApplication() instanceof TorOBD);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.ralvavio.main.torobid");
        assertNotNull(launch);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, launch).setup();
        Activity activity = controller.get();
        assertEquals("com.ralvavio.main.torobid.activity.MainActivity", activity.getClass().getName());
        assertNotNull(activity.getActionBar());
        assertEquals(activity.getString(R.string.app_name), String.valueOf(activity.getActionBar().getTitle()));

        View root = activity.getWindow().getDecorView();
        // Both exact measure specs and an explicit layout are needed before drawing; otherwise the
        // views have no size and draw nothing.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A PNG written from a 1080 by 1920 bitmap must have a length above zero.
        assertTrue(png.length() > 0);
    }
}

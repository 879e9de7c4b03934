/*
 * Reapplies a fixed system UI visibility to the given view whenever a change clears
 * SYSTEM_UI_FLAG_FULLSCREEN; other changes are ignored.
 */
package app.listeners;

import android.view.View;
import android.widget.ListAdapter;

import com.ralvavio.main.torobid.activity.BoardActivity;

public final class SystemUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {

    public final View view;

    public SystemUiVisibilityListener(View view) {
        this.view = view;
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        ListAdapter adapter = BoardActivity.adapter;
        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
            // back to sticky immersive fullscreen
            view.setSystemUiVisibility(5894);
        }
    }
}

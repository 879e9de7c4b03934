// Stand-in for AndroidX AppCompat's ToolbarActionBar/WindowDecorActionBar: the action bar of a
// CompatActivity over its Toolbar wrapper.
package appbase;

import android.content.Context;

import widgets.ToolbarWrapper;

public final class DecorActionBar {
    public final Context context;
    public final ToolbarWrapper decorToolbar;
    public boolean homeAsUpSet;

    public DecorActionBar(Context context, ToolbarWrapper decorToolbar) {
        this.context = context;
        this.decorToolbar = decorToolbar;
    }
}

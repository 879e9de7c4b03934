// Stand-in for AndroidX AppCompat's ToolbarWidgetWrapper: display options (4 home as up, 8 show
// title) and the title of a Toolbar.
package widgets;

import android.content.res.TypedArray;

import androidx.appcompat.widget.Toolbar;

public final class ToolbarWrapper {
    public final Toolbar toolbar;
    public int displayOptions = 8;
    public CharSequence title;
    public boolean titleSet;

    public ToolbarWrapper(Toolbar toolbar) {
        this.toolbar = toolbar;
        title = toolbar.getTitle();
    }

    /** The activity's title: shown unless a title of its own was set. */
    public void setWindowTitle(CharSequence windowTitle) {
        if (!titleSet) {
            title = windowTitle;
        }
        toolbar.setTitle((displayOptions & 8) != 0 ? title : null);
    }

    public void setDisplayOptions(int options) {
        int changed = displayOptions ^ options;
        displayOptions = options;
        if ((changed & 4) != 0) {
            // The theme's up arrow; its click arrives as android.R.id.home.
            TypedArray a = toolbar.getContext().obtainStyledAttributes(new int[] {android.R.attr.homeAsUpIndicator});
            toolbar.setNavigationIcon((options & 4) != 0 ? a.getDrawable(0) : null);
            a.recycle();
        }
        if ((changed & 8) != 0) {
            toolbar.setTitle((options & 8) != 0 ? title : null);
        }
    }
}

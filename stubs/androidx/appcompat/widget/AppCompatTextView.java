// Stand-in for AndroidX AppCompat's AppCompatTextView: a framework TextView whose input filters
// and all-caps transformation go through the emoji helper.
package androidx.appcompat.widget;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.TextView;

import app.emoji.EmojiTextViewHelper;

public class AppCompatTextView extends TextView {

    private EmojiTextViewHelper emojiHelper;

    public AppCompatTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getEmojiHelper().setEnabled(true);
    }

    /** Made on first use: TextView's constructor already sets filters. */
    private EmojiTextViewHelper getEmojiHelper() {
        if (emojiHelper == null) {
            emojiHelper = new EmojiTextViewHelper(this);
        }
        return emojiHelper;
    }

    @Override
    public void setFilters(InputFilter[] filters) {
        super.setFilters(getEmojiHelper().getFilters(filters));
    }

    @Override
    public void setAllCaps(boolean allCaps) {
        super.setAllCaps(allCaps);
        getEmojiHelper().updateTransformation(allCaps);
    }
}

// Stand-in for AndroidX Emoji2's EmojiTextViewHelper base: the calls a TextView makes for emoji support.
package textviews;

import android.text.InputFilter;
import android.text.method.TransformationMethod;

public abstract class TextViewHelperBase {
    public abstract InputFilter[] getFilters(InputFilter[] filters);

    public abstract boolean isEnabled();

    public abstract void setEnabled(boolean enabled);

    public abstract void updateTransformation(boolean update);

    public abstract TransformationMethod wrapTransformationMethod(TransformationMethod transformationMethod);
}

/*
 * Gates a TextView's emoji support on whether an EmojiCompat instance exists. When it does, each
 * call goes to the EmojiTextViewState this helper owns; when it does not, the view is left as it
 * is and inputs are returned unchanged.
 */
package app.emoji;

import android.text.InputFilter;
import android.text.method.TransformationMethod;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import emojicompat.EmojiCompat;
import textviews.TextViewHelperBase;

/**
 * Helper class to make custom widgets or any view that extends {@link TextView} to support emoji.
 *
 */
public final class EmojiTextViewHelper extends TextViewHelperBase {

    public final EmojiTextViewState state;

    public EmojiTextViewHelper(@NonNull TextView textView) {
        state = new EmojiTextViewState(textView);
    }

    @Override
    public final boolean isEnabled() {
        return state.enabled;
    }

    @Override
    public final void updateTransformation(boolean z) {
        final boolean hasEmojiCompat = (EmojiCompat.sInstance != null);
        if (hasEmojiCompat) {
            state.updateTransformation(z);
        }
    }

    @Override
    public final void setEnabled(boolean enabled) {
        final boolean hasEmojiCompat = (EmojiCompat.sInstance != null);
        if (hasEmojiCompat) {
            state.setEnabled(enabled);
        } else {
            // Without EmojiCompat only the flag is stored, so isEnabled still reports the
            // requested value while the view's filters and transformation stay untouched.
            state.enabled = enabled;
        }
    }

    @Nullable
    @Override
    public final TransformationMethod wrapTransformationMethod(@Nullable TransformationMethod transformationMethod) {
        final boolean hasEmojiCompat = (EmojiCompat.sInstance != null);
        if (hasEmojiCompat) {
            return state.wrapTransformationMethod(transformationMethod);
        } else {
            // With no EmojiCompat the method is passed through unwrapped, null included.
            return transformationMethod;
        }
    }

    @NonNull
    @Override
    public final InputFilter[] getFilters(@NonNull InputFilter[] filters) {
        final boolean hasEmojiCompat = (EmojiCompat.sInstance != null);
        if (hasEmojiCompat) {
            return state.getFilters(filters);
        } else {
            return filters;
        }
    }
}

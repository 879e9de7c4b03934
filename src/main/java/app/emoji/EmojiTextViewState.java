/*
 * Holds the enabled flag for one TextView and keeps the view's input filters and transformation
 * method in line with it. setEnabled rewrites both from the current flag, while getFilters and
 * wrapTransformationMethod only compute new values, leaving the caller to apply them to the view.
 */
package app.emoji;

import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.SparseArray;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import textviews.TextViewHelperBase;

public final class EmojiTextViewState extends TextViewHelperBase {
    public boolean enabled;
    public final TextView textView;
    /**
     * One filter instance per state; identity against it decides whether the enabled path must add
     * it.
     */
    public final EmojiInputFilter inputFilter;

    public EmojiTextViewState(@NonNull TextView textView) {
        this.textView = textView;
        this.enabled = true;
        this.inputFilter = new EmojiInputFilter(textView);
    }

    @NonNull
    @Override
    public final InputFilter[] getFilters(@NonNull InputFilter[] inputFilters) {
        final int size;
        if (!this.enabled) {
            // The SparseArray serves only as a set of indices to drop. For [A, E, B] where E is
            // any EmojiInputFilter, key 1 is stored and the result is [A, B]; when no index is
            // found the original array is returned.
            final SparseArray<EmojiInputFilter> toBeRemoved =
                    new SparseArray<>(1);
            for (int i = 0, length = inputFilters.length; i < length; i++) {
                final InputFilter inputFilter = inputFilters[i];
                if (inputFilter instanceof EmojiInputFilter) {
                    toBeRemoved.put(i, (EmojiInputFilter) inputFilter);
                }
            }
            size = toBeRemoved.size();
            if (size == 0) {
                return inputFilters;
            }
            final InputFilter[] result = new InputFilter[inputFilters.length - size];
            for (int i = 0, j = 0, n = inputFilters.length; i < n; i++) {
                if (toBeRemoved.indexOfKey(i) < 0) {
                    result[j++] = inputFilters[i];
                }
            }
            return result;
        } else {
            final int length = inputFilters.length;
            for (int i = 0; i < length; i++) {
                // Presence is checked by reference, so an EmojiInputFilter from another state does
                // not count and this one is still appended, e.g. [A] becomes [A, inputFilter].
                if (inputFilters[i] == inputFilter) {
                    return inputFilters;
                }
            }
            final InputFilter[] result = new InputFilter[inputFilters.length + 1];
            System.arraycopy(inputFilters, 0, result, 0, length);
            result[length] = inputFilter;
            return result;
        }
    }

    @Override
    public final boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public final void updateTransformation(boolean z) {
        if (z) {
            textView.setTransformationMethod(wrapTransformationMethod(textView.getTransformationMethod()));
        }
    }

    @Override
    public final void setEnabled(boolean z) {
        this.enabled = z;
        textView.setTransformationMethod(wrapTransformationMethod(textView.getTransformationMethod()));
        textView.setFilters(getFilters(textView.getFilters()));
    }

    @Override
    @Nullable
    public TransformationMethod wrapTransformationMethod(@Nullable final TransformationMethod transformationMethod) {
        if (enabled) {
            // Password and already-wrapped methods come back as they are, so password text is not
            // emoji-processed and wrappers do not nest.
            if ((transformationMethod instanceof EmojiTransformationMethod) ||
                    (transformationMethod instanceof PasswordTransformationMethod)) {
                return transformationMethod;
            }
            return new EmojiTransformationMethod(transformationMethod);
        }
        // When disabled, one wrapper level is removed and the inner method is returned.
        if (transformationMethod instanceof EmojiTransformationMethod) {
            return ((EmojiTransformationMethod) transformationMethod).transformationMethod;
        }
        return transformationMethod;
    }
}

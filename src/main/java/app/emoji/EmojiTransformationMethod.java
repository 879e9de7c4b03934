/*
 * Applies the wrapped transformation first and then, once EmojiCompat has loaded, emoji processing
 * over its result. Focus changes are forwarded to the wrapped method. In the layout editor the
 * source is returned untouched, so the wrapped method never runs there.
 */
package app.emoji;

import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

import emojicompat.EmojiCompat;

/**
 * Wraps the view's transformation method (which may be null) and passes its result through
 * EmojiCompat once the emoji metadata is loaded.
 */
public final class EmojiTransformationMethod implements TransformationMethod {

    public final TransformationMethod transformationMethod;

    public EmojiTransformationMethod(TransformationMethod transformationMethod) {
        this.transformationMethod = transformationMethod;
    }

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        if (view.isInEditMode()) {
            return source;
        }
        // Emoji processing sees the wrapped method's output rather than the raw source.
        if (transformationMethod != null) {
            source = transformationMethod.getTransformation(source, view);
        }
        // The wrapped method may return null, so null is checked before length() is read. Before
        // loading finishes, or with no instance, text is shown as the wrapped method produced it.
        if (source != null && EmojiCompat.sInstance != null && EmojiCompat.get().getLoadState() == 1) {
            return EmojiCompat.get().process(source, 0, source.length());
        }
        return source;
    }

    @Override
    public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction,
                               Rect previouslyFocusedRect) {
        if (transformationMethod != null) {
            transformationMethod.onFocusChanged(view, sourceText, focused, direction, previouslyFocusedRect);
        }
    }
}

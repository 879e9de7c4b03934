package app.emoji;

import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import emojicompat.EmojiCompat;

/**
 * {@link TextWatcher} implementation to process text changes for EditText.
 *
 */
public final class EmojiTextWatcher implements TextWatcher {

    /**
     * When set, text changes are processed even if EmojiCompat is not configured.
     */
    public final boolean alwaysEnabled;

    /**
     * EditText instance which this class is attached to, that uses the emoji.
     */
    public final EditText editText;

    /**
     * Used by {@link #onTextChanged(CharSequence, int, int, int)} to process text changes only
     * when it is enabled.
     */
    public boolean enabled;

    /**
     * Created lazily on the first change seen in load state 0 or 3, then reused for every later
     * registration.
     */
    public EmojiTextWatcherDelegate watcher;

    public EmojiTextWatcher(@NonNull EditText editText) {
        this.editText = editText;
        this.alwaysEnabled = false;
        this.enabled = true;
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int before, int after) {
        // Do nothing
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int after) {
        // Don't process text in the layout editor
        if (editText.isInEditMode()) {
            return;
        }
        // Don't modify the text if this is not enabled
        if (!enabled) {
            return;
        }

        // Don't modify the text when EmojiCompat is not configured, unless always enabled
        final boolean hasEmojiCompat = (EmojiCompat.sInstance != null);
        if (!alwaysEnabled && !hasEmojiCompat) {
            return;
        }
        // Only changes that do not shrink the text are processed, and only Spannable text is
        // processed, since process needs a Spannable.
        if (before <= after && charSequence instanceof Spannable) {
            int emojiCompatState = EmojiCompat.get().getLoadState();

            switch (emojiCompatState) {
                case 1:
                    // Perform replacement.
                    EmojiCompat.get().process((Spannable) charSequence, start, start + after);
                    break;

                case 0:
                case 3:
                    // Have a delegate called after the emojiCompat is loaded to perform updates
                    if (watcher == null) {
                        watcher = new EmojiTextWatcherDelegate(editText);
                    }

                    // This registers on every such change, always with the same watcher object.
                    EmojiCompat.get().registerInitCallback(watcher);
                    break;

                default:
                    // Do nothing.
                    break;
            }
        }
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Do nothing
    }

    /**
     * Replaces any emoji found in the text of {@code editText} when the load state is 1
     * and the view is attached to a window, keeping the selection.
     *
     * @param editText  the EditText to process
     * @param loadState current EmojiCompat load state
     */
    public static void reprocessText(@Nullable EditText editText,
                                     final int loadState) {
        if (loadState != 1) {
            return;
        }

        if (editText == null || !editText.isAttachedToWindow()) {
            return;
        }

        final Editable editable = editText.getEditableText();
        // The selection is read before processing and set again afterwards, so the cursor keeps
        // its position across the replacement.
        final int selectionStart = Selection.getSelectionStart(editable);
        final int selectionEnd = Selection.getSelectionEnd(editable);
        EmojiCompat.get().process(editable, 0, ((editable == null) ? 0 : editable.length()));
        // If either starts with a negative value or both are -1, then we don't need to
        // set the selection.
        if (selectionStart >= 0 && selectionEnd >= 0) {
            // when both selections are set, then set the selection
            Selection.setSelection(editable, selectionStart, selectionEnd);
        } else if (selectionStart >= 0) {
            Selection.setSelection(editable, selectionStart);
        } else if (selectionEnd >= 0) {
            Selection.setSelection(editable, selectionEnd);
        }
    }
}

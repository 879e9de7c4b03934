/*
 * Wraps a text view's InputConnection so emoji-aware deletion runs before the wrapped connection
 * sees a delete request. At construction, when an EmojiCompat instance exists and its load state
 * is 1, it also publishes the emoji metadata version and a replaceAll value of false in the
 * EditorInfo extras. Both delete overrides ask EmojiInputHelper first and fall back to the wrapped
 * connection only when the helper reports it did not handle the request.
 */
package app.emoji;

import support.FlatBufferTable;

import emojiinput.EmojiInputHelper;
import emojicompat.EmojiCompat;
import emojicompat.EmojiCompatInternal;
import emojicompat.MetadataRepo;
import emojimetadata.EmojiMetadataReader;

import android.os.BaseBundle;
import android.os.Bundle;
import android.text.Editable;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A InputConnection that supports the emoji on the widget.
 */
public final class EmojiInputConnection extends InputConnectionWrapper {

    public final TextView textView;

    public final EmojiInputHelper emojiHelper;

    public EmojiInputConnection(
            @NonNull final TextView textView,
            @NonNull final InputConnection inputConnection,
            @Nullable final EditorInfo outAttrs) {
        // The false argument makes the wrapper immutable, so the target connection cannot be
        // replaced through setTarget later.
        super(inputConnection, false);
        emojiHelper = new EmojiInputHelper(26);
        this.textView = textView;
        if (EmojiCompat.sInstance != null) {
            EmojiCompat compat = EmojiCompat.get();
            // load state 1: the emoji metadata is loaded
            if (compat.getLoadState() == 1 && outAttrs != null) {
                // A fresh EditorInfo may have no extras, so a Bundle is created here to let both
                // puts below succeed.
                if (outAttrs.extras == null) {
                    outAttrs.extras = new Bundle();
                }
                EmojiCompatInternal internal = compat.mHelper;
                BaseBundle extras = outAttrs.extras;
                FlatBufferTable metadata = (EmojiMetadataReader) ((MetadataRepo) internal.metadataRepo).metadataList;
                // A fieldOffset of 0 means the version field is absent, and 0 is written instead
                // of reading the buffer.
                int offset = metadata.fieldOffset(4);
                extras.putInt("android.support.text.emoji.emojiCompat_metadataVersion",
                        offset != 0 ? metadata.buffer.getInt(offset + metadata.position) : 0);
                Bundle replaceAllExtras = outAttrs.extras;
                replaceAllExtras.putBoolean("android.support.text.emoji.emojiCompat_replaceAll", false);
            }
        }
    }

    @Override
    public boolean deleteSurroundingText(final int beforeLength, final int afterLength) {
        final Editable editable = textView.getEditableText();
        emojiHelper.getClass();
        // The helper gets this connection and the live Editable; a true result ends the call,
        // otherwise the wrapped connection deletes with the same lengths.
        return EmojiInputHelper.handleDeleteSurroundingText(this, editable, beforeLength, afterLength,
                false) || super.deleteSurroundingText(beforeLength, afterLength);
    }

    @Override
    public boolean deleteSurroundingTextInCodePoints(final int beforeLength, final int afterLength) {
        final Editable editable = textView.getEditableText();
        emojiHelper.getClass();
        // Same flow as above, but the final true tells the helper the lengths count code points
        // rather than chars.
        return EmojiInputHelper.handleDeleteSurroundingText(this, editable, beforeLength, afterLength,
                true) || super.deleteSurroundingTextInCodePoints(beforeLength, afterLength);
    }
}

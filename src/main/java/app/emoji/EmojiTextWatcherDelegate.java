package app.emoji;

import android.widget.EditText;

import java.lang.ref.WeakReference;

import emojicompat.EmojiCompat;

/**
 * Registered by EmojiTextWatcher while EmojiCompat loads: reprocesses the EditText's text once
 * the load has succeeded. Holds the view weakly, as EmojiCompat keeps its callbacks.
 */
public final class EmojiTextWatcherDelegate extends EmojiCompat.InitCallback {

    public final WeakReference<EditText> editText;

    public EmojiTextWatcherDelegate(EditText editText) {
        this.editText = new WeakReference<>(editText);
    }

    @Override
    public void onInitialized() {
        EmojiTextWatcher.reprocessText(editText.get(), 1);
    }
}

/*
 * Runs typed text through EmojiCompat as it is entered. Once loading has finished, only the
 * inserted slice source[start, end) is processed, and the result replaces that slice. In load
 * states 0 and 3 the input passes through unchanged, and a callback registered on EmojiCompat
 * reprocesses the view's whole text when loading ends. In edit mode, or with no EmojiCompat
 * instance, the input is always left as it is.
 */
package app.emoji;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.TextView;

import emojicompat.EmojiCompat;

/**
 * Input filter that passes newly entered text through EmojiCompat. While EmojiCompat is still
 * loading, the view's whole text is processed once the load ends.
 */
public final class EmojiInputFilter implements InputFilter {

    public final TextView textView;

    /**
     * Created the first time it is needed and kept, so each later registration passes the same
     * callback object.
     */
    public EmojiCompat.InitCallback initCallback;

    public EmojiInputFilter(TextView textView) {
        this.textView = textView;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // null keeps the source as it is.
        if (textView.isInEditMode() || EmojiCompat.sInstance == null) {
            return null;
        }
        switch (EmojiCompat.get().getLoadState()) {
            case 1:
                // Only the inserted range is processed: typing "ab" with start 0 and end 2
                // processes just those two characters, not the text already in dest.
                CharSequence text = source.subSequence(start, end);
                return EmojiCompat.get().process(text, 0, text.length());
            case 0:
            case 3:
                if (initCallback == null) {
                    initCallback = new EmojiCompat.InitCallback() {
                        @Override
                        public void onInitialized() {
                            CharSequence current = textView.getText();
                            CharSequence processed = EmojiCompat.get().process(current, 0, current.length());
                            // process hands back the same object when it has nothing to change, so
                            // setText runs only when emoji spans were actually added.
                            if (processed != current) {
                                textView.setText(processed);
                            }
                        }
                    };
                }
                EmojiCompat.get().registerInitCallback(initCallback);
                return null;
            default:
                return null;
        }
    }
}

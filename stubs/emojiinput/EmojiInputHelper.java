// Stand-in for AndroidX Emoji2's InputConnection helper: deletes whole emoji spans around the cursor. The EmojiCompat
// stand-in puts no emoji span into text, so there is never one to delete.
package emojiinput;

import android.text.Editable;
import android.view.inputmethod.InputConnection;

public class EmojiInputHelper {
    public EmojiInputHelper(int sdkLevel) {
    }

    /** Returns true when it handled the delete; false lets the InputConnection delete as usual. */
    public static boolean handleDeleteSurroundingText(InputConnection inputConnection, Editable editable,
            int beforeLength, int afterLength, boolean inCodePoints) {
        return false;
    }
}

// Stand-in for AndroidX Emoji2's delete-key handling: deletes a whole emoji span at the cursor. The EmojiCompat
// stand-in puts no emoji span into text, so there is never one to delete.
package emojiedit;

import android.text.Editable;
import android.view.KeyEvent;

public class MetaKeyHelper {
    /** Returns true when it handled the key; false lets the key listener delete as usual. */
    public static boolean handleDelete(Editable editable, KeyEvent event, boolean forwardDelete) {
        return false;
    }
}

/*
 * Wraps another KeyListener and forwards every call to it, except delete-key presses, which
 * MetaKeyHelper handles first; only when it declines does the wrapped listener see the key.
 */
package app.emoji;

import emojiedit.MetaKeyHelper;
import keyinput.KeyListenerHelper;

import android.text.Editable;
import android.text.method.KeyListener;
import android.text.method.MetaKeyKeyListener;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;

public final class EmojiKeyListener implements KeyListener {

    public final KeyListener keyListener;

    public final KeyListenerHelper emojiHelper;

    public EmojiKeyListener(@NonNull final KeyListener keyListener) {
        emojiHelper = new KeyListenerHelper(26);
        this.keyListener = keyListener;
    }

    @Override
    public final int getInputType() {
        return keyListener.getInputType();
    }

    @Override
    public final boolean onKeyDown(final View view, final Editable text,
                                   final int keyCode, final KeyEvent event) {
        emojiHelper.getClass();
        boolean b = false;
        // KEYCODE_DEL deletes backward and KEYCODE_FORWARD_DEL forward, signalled by the last
        // argument; any other key code leaves b false and goes straight to the wrapped listener.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DEL:
                b |= MetaKeyHelper.handleDelete(text, event, false);
                break;
            case KeyEvent.KEYCODE_FORWARD_DEL:
                b |= MetaKeyHelper.handleDelete(text, event, true);
                break;
            default:
        }

        if (b) {
            // A handled delete never reaches the wrapped listener, so the meta state is adjusted
            // here as a normal key press would, and true reports the event consumed.
            MetaKeyKeyListener.adjustMetaAfterKeypress(text);
            return true;
        } else {
            return keyListener.onKeyDown(view, text, keyCode, event);
        }
    }

    @Override
    public final boolean onKeyUp(final View view, final Editable text,
                                 final int keyCode, final KeyEvent event) {
        return keyListener.onKeyUp(view, text, keyCode, event);
    }

    @Override
    public final boolean onKeyOther(final View view, final Editable text, final KeyEvent event) {
        return keyListener.onKeyOther(view, text, event);
    }

    @Override
    public final void clearMetaKeyState(final View view, final Editable content,
                                        final int states) {
        keyListener.clearMetaKeyState(view, content, states);
    }
}

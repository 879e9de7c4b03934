/*
 * Robolectric tests of the emoji filter, transformation, text watcher, key listener and input
 * connection. Probe replaces the global EmojiCompat instance in its constructor, upper-cases
 * whatever it processes and counts the calls. Each test may install Probes in different load
 * states, and restore puts back the instance captured when the test object was built.
 */
package app.emoji;

import static org.junit.Assert.*;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.method.PasswordTransformationMethod;
import android.text.method.SingleLineTransformationMethod;
import android.text.method.TextKeyListener;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvavio.main.torobid.activity.MainActivity;

import emojicompat.EmojiCompat;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class EmojiTextViewHelperTest {
    /**
     * Captured when each test object is built, before any Probe in that test replaces it.
     */
    private final EmojiCompat configured = EmojiCompat.sInstance;
    private final Context context = RuntimeEnvironment.getApplication();

    /** Becomes EmojiCompat in the given load state; its processing upper-cases and is counted. */
    static class Probe extends EmojiCompat {
        int calls;

        Probe(int state) {
            super(state);
            // Every new Probe becomes the global instance, so a later Probe supersedes an earlier
            // one.
            sInstance = this;
        }

        @Override
        public CharSequence process(CharSequence text, int start, int end) {
            calls++;
            // Upper-casing makes processing visible in assertions.
            return text.toString().toUpperCase();
        }
    }

    @After
    public void restore() {
        EmojiCompat.sInstance = configured;
    }

    private static long emojiFilters(TextView view) {
        return Arrays.stream(view.getFilters()).filter(f -> f instanceof EmojiInputFilter).count();
    }

    @Test
    public void mainScreenTextKeepsOneEmojiFilterAndWrapsAllCaps() {
        // After setup, the main screen's status text already carries one emoji filter.
        TextView status = Robolectric.buildActivity(MainActivity.class).setup().get().statusText;
        assertEquals(1, emojiFilters(status));
        InputFilter length = new InputFilter.LengthFilter(40);
        status.setFilters(new InputFilter[]{length});
        // Setting the same array again must not add a second emoji filter, so the length filter
        // stays first of two.
        status.setFilters(status.getFilters());
        assertEquals(2, status.getFilters().length);
        assertSame(length, status.getFilters()[0]);
        status.setAllCaps(true);
        assertTrue(status.getTransformationMethod() instanceof EmojiTransformationMethod);
        // With all caps on, the wrapped transformation still upper-cases "off".
        assertEquals("OFF", status.getTransformationMethod().getTransformation("off", status).toString());
    }

    @Test
    public void enablingSkipsPasswordsAndDisablingStripsEveryEmojiFilter() {
        TextView view = new TextView(context);
        EmojiTextViewHelper helper = new EmojiTextViewHelper(view);
        view.setTransformationMethod(PasswordTransformationMethod.getInstance());
        helper.setEnabled(true);
        // A password transformation is left unwrapped, but the filter is still added.
        assertSame(PasswordTransformationMethod.getInstance(), view.getTransformationMethod());
        assertEquals(1, emojiFilters(view));

        InputFilter length = new InputFilter.LengthFilter(5);
        // The filter list holds two emoji filters around the length filter; enabling again leaves
        // it at three.
        view.setFilters(new InputFilter[]{new EmojiInputFilter(view), length, view.getFilters()[0]});
        view.setTransformationMethod(SingleLineTransformationMethod.getInstance());
        helper.setEnabled(true);
        assertEquals(3, view.getFilters().length);
        assertTrue(view.getTransformationMethod() instanceof EmojiTransformationMethod);
        helper.setEnabled(false);
        // Disabling removes every emoji filter and restores the wrapped transformation.
        assertArrayEquals(new InputFilter[]{length}, view.getFilters());
        assertSame(SingleLineTransformationMethod.getInstance(), view.getTransformationMethod());

        // With no instance set, enabling still reports enabled but adds no filter.
        EmojiCompat.sInstance = null;
        helper.setEnabled(true);
        assertTrue(helper.isEnabled());
        assertArrayEquals(new InputFilter[]{length}, view.getFilters());
    }

    @Test
    public void filterAndWatcherWaitForTheLoad() {
        TextView view = new TextView(context);
        EmojiInputFilter filter = new EmojiInputFilter(view);
        Probe loading = new Probe(0);
        // While loading, the filter passes input through (null) and registers one init callback
        // across both calls.
        assertNull(filter.filter("ab", 0, 2, new SpannableStringBuilder(), 0, 0));
        filter.filter("cd", 0, 2, new SpannableStringBuilder(), 0, 0);
        assertEquals(1, loading.initCallbacks.size());
        view.setText("ok");
        Probe loaded = new Probe(1);
        // Once a loaded Probe is set, the callback reprocesses the view's current text, so "ok"
        // becomes "OK".
        filter.initCallback.onInitialized();
        assertEquals("OK", view.getText().toString());
        // Only the range 1..3 of "abcd" is processed: "bc" → "BC".
        assertEquals("BC", filter.filter("abcd", 1, 3, new SpannableStringBuilder(), 0, 0));

        EmojiTextWatcher watcher = new EmojiTextWatcher(new EditText(context));
        loaded.calls = 0;
        // Of these four calls, only this one reaches process. The others shrink two characters to
        // one, pass a plain String, or arrive while the watcher is disabled.
        watcher.onTextChanged(new SpannableStringBuilder("abc"), 0, 0, 3);
        watcher.onTextChanged(new SpannableStringBuilder("a"), 0, 2, 1);
        watcher.onTextChanged("abc", 0, 0, 3);
        watcher.enabled = false;
        watcher.onTextChanged(new SpannableStringBuilder("abc"), 0, 0, 3);
        assertEquals(1, loaded.calls);
        watcher.enabled = true;
        // With a Probe in state 3, two changes register the watcher's callback just once.
        Probe again = new Probe(3);
        watcher.onTextChanged(new SpannableStringBuilder("abc"), 0, 0, 3);
        watcher.onTextChanged(new SpannableStringBuilder("abcd"), 3, 0, 1);
        assertEquals(1, again.initCallbacks.size());
        assertSame(watcher.watcher, again.initCallbacks.iterator().next());
    }

    @Test
    public void keyListenerAndInputConnectionPassDeletesOn() {
        EditText edit = new EditText(context);
        Editable text = new SpannableStringBuilder("abc");
        Selection.setSelection(text, 3);
        EmojiKeyListener keys = new EmojiKeyListener(TextKeyListener.getInstance());
        // DEL through the wrapped listener still deletes the "c" before the cursor.
        assertTrue(keys.onKeyDown(edit, text, KeyEvent.KEYCODE_DEL, new KeyEvent(0, KeyEvent.KEYCODE_DEL)));
        assertEquals("ab", text.toString());

        edit.setText("xyz");
        edit.setSelection(3);
        EditorInfo info = new EditorInfo();
        EmojiInputConnection connection = new EmojiInputConnection(edit, edit.onCreateInputConnection(info), info);
        // Extras carry metadata version 0 and replaceAll false.
        assertEquals(0, info.extras.getInt("android.support.text.emoji.emojiCompat_metadataVersion", -1));
        assertFalse(info.extras.getBoolean("android.support.text.emoji.emojiCompat_replaceAll", true));
        assertTrue(connection.deleteSurroundingText(1, 0));
        assertEquals("xy", edit.getText().toString());
        // With a Probe in state 0 installed, a new connection sets no extras.
        new Probe(0);
        EditorInfo notLoaded = new EditorInfo();
        new EmojiInputConnection(edit, edit.onCreateInputConnection(new EditorInfo()), notLoaded);
        assertNull(notLoaded.extras);
    }
}

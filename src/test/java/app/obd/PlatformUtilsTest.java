/*
 * Tests of the static helpers in PlatformUtils: argument checks, clamping, time unit conversion, a
 * fixed single-item list, density-based sizes, escaping of byte strings, emptying a resource cache
 * through reflection, and starting a coroutine-like job. Each test calls the helpers directly. The
 * static textSizeSp field, written by setTextSizeSp, is the only shared state they touch.
 */
package app.obd;

import static org.junit.Assert.*;

import android.util.LongSparseArray;

import com.google.android.gms.internal.play_billing.ByteString;

import durations.TimeUnitWrapper;
import scopes.ScopedCoroutine;
import suspension.SuspendMarker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PlatformUtilsTest {

    @Test
    public void checksClampAndConvert() {
        PlatformUtils.checkArgument("bad", true);
        PlatformUtils.checkNonNegative(0);
        PlatformUtils.checkNotNull("", "x");
        // The failing checks throw with the given message carried through unchanged; the passing
        // forms return normally.
        assertEquals("bad", assertThrows(IllegalArgumentException.class,
                () -> PlatformUtils.checkArgument("bad", false)).getMessage());
        assertThrows(IllegalArgumentException.class, () -> PlatformUtils.checkNonNegative(-1));
        assertEquals("x", assertThrows(NullPointerException.class,
                () -> PlatformUtils.checkNotNull(null, "x")).getMessage());
        assertEquals(0, PlatformUtils.clamp(-5, 0, 10));
        assertEquals(10, PlatformUtils.clamp(11, 0, 10));
        assertEquals(7, PlatformUtils.clamp(7, 0, 10));
        TimeUnitWrapper seconds = new TimeUnitWrapper(TimeUnit.SECONDS);
        TimeUnitWrapper millis = new TimeUnitWrapper(TimeUnit.MILLISECONDS);
        assertEquals(3000, PlatformUtils.convert(3, seconds, millis));
        // Conversion truncates, so 1999 ms becomes 1 s, not 2.
        assertEquals(1, PlatformUtils.convert(1999, millis, seconds));
        assertThrows(NullPointerException.class, () -> PlatformUtils.convert(1, null, millis));
        assertThrows(UnsupportedOperationException.class, () -> PlatformUtils.singletonListOf("x").add("y"));
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void pixelSizesFollowTheDensity() {
        // xxhdpi gives density 3.0, and 10 dp is expected as 30.5, that is 10 × 3.0 + 0.5, not
        // rounded. 14.1 sp at scale 3.0 is 42.3 and is stored as the int 42.
        assertEquals(30.5f, PlatformUtils.dpToPx(10), 0.001f);
        PlatformUtils.setTextSizeSp(14.1f);
        assertEquals(42, PlatformUtils.textSizeSp);
    }

    @Test
    public void escapesUnprintableBytes() {
        // Control and quote characters get named escapes, with 11 as \v, 7 as \a and 8 as \b.
        // Other unprintable bytes become three-digit octal: 1 as \001, 0xFF as \377 and 0x7F as
        // \177.
        byte[] bytes = {'a', '\r', '\n', '\t', 11, '\f', '"', '\'', '\\', 7, 8, 1, (byte) 0xFF, 0x7F};
        assertEquals("a\\r\\n\\t\\v\\f\\\"\\'\\\\\\a\\b\\001\\377\\177",
                PlatformUtils.escapeCharSequence(new ByteString(bytes)));
    }

    @Test
    public void flushEmptiesTheUnthemedDrawableEntries() throws Exception {
        // The framework cache classes are hidden, so reflection builds a DrawableCache and places
        // a known array in the mUnthemedEntries field it inherits from ThemedResourceCache.
        Constructor<?> make = Class.forName("android.content.res.DrawableCache").getDeclaredConstructor();
        make.setAccessible(true);
        Object cache = make.newInstance();
        Field field = Class.forName("android.content.res.ThemedResourceCache").getDeclaredField("mUnthemedEntries");
        field.setAccessible(true);
        LongSparseArray<Object> entries = new LongSparseArray<>();
        entries.put(1, "drawable");
        field.set(cache, entries);
        PlatformUtils.flushThemedResourceCache(cache);
        // The same array object must be emptied in place, not replaced.
        assertEquals(0, entries.size());
    }

    @Test
    public void startCoroutineCompletesSuspendsOrRethrows() {
        ScopedCoroutine job = new ScopedCoroutine();
        // A block that returns a value completes the job and stores the value in state. Starting
        // that finished job again yields COROUTINE_SUSPENDED instead of "again".
        assertEquals("done", PlatformUtils.startCoroutine(job, job, (a, b) -> "done"));
        assertEquals("done", job.state);
        assertSame(SuspendMarker.COROUTINE_SUSPENDED, PlatformUtils.startCoroutine(job, job, (a, b) -> "again"));
        ScopedCoroutine waiting = new ScopedCoroutine();
        // A block that returns the marker itself leaves the job incomplete. An exception thrown by
        // the block comes out as the same object, even when the second argument is null.
        assertSame(SuspendMarker.COROUTINE_SUSPENDED,
                PlatformUtils.startCoroutine(waiting, waiting, (a, b) -> SuspendMarker.COROUTINE_SUSPENDED));
        assertFalse(waiting.completed);
        IllegalStateException boom = new IllegalStateException();
        assertSame(boom, assertThrows(IllegalStateException.class, () -> PlatformUtils.startCoroutine(
                new ScopedCoroutine(), null, (a, b) -> { throw boom; })));
    }
}

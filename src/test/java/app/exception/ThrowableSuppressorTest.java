/*
 * Checks that suppress records the second exception on the first as its only suppressed exception,
 * and that a null first argument throws NullPointerException instead of being ignored.
 */
package app.exception;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThrowableSuppressorTest {

    @Test
    public void addsTheSuppressedException() {
        Exception cause = new Exception(), other = new Exception();
        new ThrowableSuppressor().suppress(cause, other);
        assertArrayEquals(new Throwable[]{other}, cause.getSuppressed());
        assertThrows(NullPointerException.class, () -> new ThrowableSuppressor().suppress(null, other));
    }
}

/*
 * Each test builds its subject, drives it and checks only results. The two lazy tests count
 * initializer runs with an AtomicInteger: one test shows that concurrent callers share a single
 * run, the other that a run which throws is not cached. The version test pins the packed hash, the
 * ordering and the component range. The AppUtils tests pin exact output strings at the points
 * where units switch, and the null or default returned for text that does not parse.
 */
package i;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import app.util.AppUtils;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

/** The library-like calls SynchronizedLazyImpl and Version, and AppUtils' pure helpers. */
public class LibraryCallsTest {

    @Test
    public void aLazyValueIsComputedOnceEvenByTwoThreads() throws InterruptedException {
        AtomicInteger runs = new AtomicInteger();
        // The 50 ms sleep keeps the first caller inside the initializer long enough for the other
        // thread's getValue to arrive during initialization, so an unguarded second run would show
        // up as runs == 2.
        SynchronizedLazyImpl<Object> lazy = new SynchronizedLazyImpl<>(() -> {
            runs.incrementAndGet();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            return new Object();
        }, null);
        assertFalse(lazy.isInitialized());
        // A one-element array lets the lambda store the other thread's result, since a lambda can
        // only capture effectively final locals.
        Object[] seen = new Object[1];
        Thread other = new Thread(() -> seen[0] = lazy.getValue());
        other.start();
        Object mine = lazy.getValue();
        // The join makes the write to seen[0] visible here and guarantees the other thread has
        // finished before the asserts.
        other.join();
        assertTrue(lazy.isInitialized());
        assertEquals(mine, seen[0]);
        assertEquals(mine, lazy.getValue());
        // One run means the second caller waited for the first result and reused it instead of
        // computing its own.
        assertEquals(1, runs.get());
    }

    @Test
    public void anInitializerThatThrowsLeavesTheValueUnsetAndIsRetried() {
        AtomicInteger runs = new AtomicInteger();
        SynchronizedLazyImpl<String> lazy = new SynchronizedLazyImpl<>(() -> {
            if (runs.incrementAndGet() == 1)
                throw new IllegalStateException("first run");
            return "value";
        }, null);
        // The first run throws, and the exception reaches the caller; the failure must not be
        // cached as a value.
        assertThrows(IllegalStateException.class, lazy::getValue);
        assertFalse(lazy.isInitialized());
        assertEquals("value", lazy.getValue());
        // Two runs: the failed one and the retry that succeeded.
        assertEquals(2, runs.get());
    }

    @Test
    public void versionsPackOneBytePerComponentAndCompareByIt() {
        // The hash packs one byte per component: 1*65536 + 3*256 + 71 = 66375.
        assertEquals(66375, Version.Companion.getCURRENT().hashCode());
        assertEquals(new Version(1, 3, 71), Version.Companion.getCURRENT());
        assertFalse(new Version(1, 3, 71).equals(new Version(1, 3, 72)));
        assertTrue(new Version(1, 3, 71).compareTo(new Version(1, 4, 0)) < 0);
        // Packed, 2.0.0 is 131072 and 1.255.255 is 65536 + 65280 + 255 = 131071; they are one
        // apart, and a component of 255 never carries into the next byte.
        assertTrue(new Version(2, 0, 0).compareTo(new Version(1, 255, 255)) > 0);
        assertEquals(0, new Version(0, 0, 0).compareTo(new Version(0, 0, 0)));
        // Each component must fit in a byte, 0..255: 256 is too large and -1 is negative.
        assertThrows(IllegalArgumentException.class, () -> new Version(256, 0, 0));
        assertThrows(IllegalArgumentException.class, () -> new Version(1, 0, -1));
    }

    @Test
    public void sizesSwitchToTheNextUnitAt1024() {
        // The input is in KB. 512 stays in KB, 1024/1024 gives "1 MB" with no ".0", and 1536/1024
        // gives "1.5 MB".
        assertEquals("512 KB", AppUtils.formatMemorySize(512));
        assertEquals("1 MB", AppUtils.formatMemorySize(1024));
        assertEquals("1.5 MB", AppUtils.formatMemorySize(1536));
        // The disk input is in GB. 1023 stays below the switch, and 4096/1024 gives "4 TB".
        assertEquals("1023 GB", AppUtils.formatDiskSize(1023));
        assertEquals("4 TB", AppUtils.formatDiskSize(4096));
    }

    @Test
    public void processSizesUnder100AreNanometresElseMicrometres() {
        // Values below 100 stay in nm; from 100 up they are divided by 1000, so 100 gives 0.1 µm
        // and 350 gives 0.35 µm.
        assertEquals("7 nm", AppUtils.formatNanometers(7));
        assertEquals("0.1 µm", AppUtils.formatNanometers(100));
        assertEquals("0.35 µm", AppUtils.formatNanometers(350));
    }

    @Test
    public void badNumbersParseToNullOrTheDefault() {
        assertEquals(Integer.valueOf(12), AppUtils.parseIntOrNull("12"));
        // A unit suffix makes the whole string invalid: the result is null, not an exception and
        // not a partial number.
        assertNull(AppUtils.parseIntOrNull("12nm"));
        assertEquals(Float.valueOf(3.5f), AppUtils.parseFloatOrNull("3.5"));
        assertNull(AppUtils.parseFloatOrNull(""));
        assertEquals(7, AppUtils.parseIntOrDefault("7", -1));
        assertEquals(-1, AppUtils.parseIntOrDefault("x", -1));
        // Null input gives the default, just as text that does not parse does.
        assertEquals(-1, AppUtils.parseIntOrDefault(null, -1));
    }
}

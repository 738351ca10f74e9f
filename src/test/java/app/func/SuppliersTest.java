/*
 * Unit tests for Suppliers.memoize, Suppliers.ofInstance and Present. A shared call counter proves
 * how many times a delegate actually runs.
 */
package app.func;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class SuppliersTest {
    private final AtomicInteger calls = new AtomicInteger();

    private final Supplier plain = () -> "value " + calls.incrementAndGet();

    /**
     * Always returns null, because the counter is positive after the increment; the intersection
     * cast makes the lambda Serializable.
     */
    private final Supplier serializable = (Supplier & Serializable) () -> calls.incrementAndGet() > 0 ? null : "";

    @Test
    public void memoizeAsksTheDelegateOnce() {
        Supplier memo = Suppliers.memoize(plain);
        // Before the first get, toString names the delegate; after it, the check below shows that
        // toString describes the cached value instead.
        assertEquals("Suppliers.memoize(" + plain + ")", memo.toString());
        assertEquals("value 1", memo.get());
        assertEquals("value 1", memo.get());
        assertEquals("Suppliers.memoize(<supplier that returned value 1>)", memo.toString());
        // Memoizing an already-memoized supplier returns the same instance instead of wrapping it
        // a second time.
        assertSame(memo, Suppliers.memoize(memo));
    }

    @Test
    public void serializableDelegateKeepsANullResult() {
        Supplier memo = Suppliers.memoize(serializable);
        // A cached null still counts as computed, so the second get does not call the delegate
        // again and the counter stays at 1.
        assertEquals(null, memo.get());
        assertEquals(null, memo.get());
        assertEquals(1, calls.get());
        assertTrue(memo instanceof Serializable);
    }

    @Test(expected = NullPointerException.class)
    public void memoizeRefusesNull() {
        Suppliers.memoize(null);
    }

    @Test
    public void ofInstanceAndPresentCompareByValue() {
        assertEquals(Suppliers.ofInstance("a"), Suppliers.ofInstance("a"));
        // ofInstance compares the values it holds, and two null values also count as equal.
        assertEquals(Suppliers.ofInstance(null), Suppliers.ofInstance(null));
        assertEquals(Suppliers.ofInstance("a").hashCode(), Suppliers.ofInstance("a").hashCode());
        assertNotEquals(Suppliers.ofInstance("a"), Suppliers.ofInstance("b"));

        Optional present = new Present("x");
        assertTrue(present.isPresent());
        assertEquals(new Present("x"), present);
        assertEquals("Optional.of(x)", present.toString());
    }
}

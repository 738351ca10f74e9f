/*
 * A Robolectric test that encodes ItemList instances with the default options and compares the
 * JSON text. A null list leaves out the items field entirely.
 */
package app.model;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ItemListTest {
    @Test
    public void listIsWrittenAsJsonWithItsItems() {
        assertEquals("{\"items\":[\"a\",1,true]}", ItemList.defaultOptions().encode(ItemList.of(Arrays.asList("a", 1, true))));
        assertEquals("{}", ItemList.defaultOptions().encode(ItemList.of(null)));
    }
}

/*
 * Checks how the Json mapper fills a primitive boolean field. true, 1 and "Y" read as true, while
 * other numbers, false and "y" read as false. An object value, malformed JSON or null input gives
 * null.
 */
package json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class JsonMapperTest {
    static class Flags {
        boolean use;
    }

    /**
     * Returns null when fromJson does, so a failed parse stays distinct from false.
     */
    private static Boolean use(String value) {
        Flags flags = Json.getInstance().fromJson("{\"use\":" + value + "}", Flags.class);
        return flags == null ? null : flags.use;
    }

    @Test
    public void trueIsTrueOneOrCapitalY() {
        assertEquals(true, use("true"));
        assertEquals(true, use("1"));
        assertEquals(true, use("\"Y\""));
        assertEquals(false, use("false"));
        assertEquals(false, use("2"));
        assertEquals(false, use("\"y\""));
    }

    @Test
    public void aNonPrimitiveOrMalformedJsonGivesNull() {
        assertNull(use("{}"));
        assertNull(Json.getInstance().fromJson("{", Flags.class));
        assertNull(Json.getInstance().fromJson(null, Flags.class));
    }
}

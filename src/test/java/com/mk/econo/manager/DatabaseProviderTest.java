/*
 * Exercises the app's content provider, and the repository built on it, after
 * TestHost.startProviders runs in setup. One test saves server data under service codes and reads
 * it back. The others check that the paper page table can only be read through the resolver, and
 * that an unknown path is rejected.
 */
package com.mk.econo.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import app.util.ServerDataRepository;

import com.mk.econo.TestHost;
import com.mk.econo.data.ServerData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseProviderTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = context.getContentResolver();

    @Before
    public void startProvider() throws Exception {
        TestHost.startProviders();
    }

    @Test
    public void serverDataIsKeptByServiceCodeAndReplaced() {
        // Two saves under PAPER_MAIN must leave only the second source. The saved time must be at
        // least the time taken before saving, and an unsaved code loads null.
        long before = System.currentTimeMillis();
        assertTrue(ServerDataRepository.saveServerData(context, "PAPER_MAIN", "{\"v\":1}"));
        assertTrue(ServerDataRepository.saveServerData(context, "PAPER_MAIN", "{\"v\":2}"));
        assertTrue(ServerDataRepository.saveServerData(context, "USER_AUTH", "{}"));

        ServerData data = ServerDataRepository.loadServerData(context, "PAPER_MAIN");
        assertEquals("{\"v\":2}", data.getSource());
        assertTrue(data.getTime() >= before);
        assertNull(ServerDataRepository.loadServerData(context, "OTHER"));
    }

    @Test
    public void pageTableCanOnlyBeRead() {
        ContentValues values = new ContentValues();
        values.put("paper_hosu", 1);
        values.put("section_id", "S");
        values.put("category_id", "C");
        // The row is written directly through the helper's database, because the resolver refuses
        // inserts on this URI.
        new DatabaseProvider.DatabaseHelper(context).getWritableDatabase().insert("table_paper_info", null, values);
        values.put("section_id", "T");
        // Through the resolver, insert returns null and delete removes nothing, while the query
        // still finds the one row. Updating the data-source table changes 0 rows.
        assertNull(resolver.insert(DatabaseProvider.tablePaperInfoUri, values));
        assertEquals(0, resolver.delete(DatabaseProvider.tablePaperInfoUri, null, null));
        assertEquals(1, resolver.query(DatabaseProvider.tablePaperInfoUri, null, null, null, null).getCount());
        assertEquals(0, resolver.update(DatabaseProvider.tableDataSourceUri, values, null, null));
    }

    /**
     * A path that matches no table throws UnsupportedOperationException.
     */
    @Test(expected = UnsupportedOperationException.class)
    public void unknownTableCannotBeQueried() {
        resolver.query(Uri.parse("content://com.mk.econo.manager.DatabaseProvider/other"), null, null, null, null);
    }
}

/*
 * Robolectric tests for the caching in NetworkHelper.request, run against a TestHost that serves
 * fixed JSON for the main and auth paths and counts hits per path. Each test may first seed a disk
 * copy through DatabaseProvider, then issues a request and waits until the callback has collected
 * the expected number of answers.
 */
package app.webshell;

import static com.mk.econo.TestHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.ContentValues;

import app.util.ServerDataRepository;

import com.mk.econo.TestHost;
import com.mk.econo.data.AuthInfo;
import com.mk.econo.data.BaseResponseData;
import com.mk.econo.data.PaperMain;
import com.mk.econo.manager.DatabaseProvider;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetworkHelperTest {
    private static final String MAIN = "/api/economy/economy_main.php";
    private static final String AUTH = "/api/economy/app_auth.php";
    private final Activity activity = Robolectric.buildActivity(Activity.class).create().get();
    private final List<BaseResponseData> answers = new ArrayList<>();
    private TestHost host;

    @Before
    public void serve() throws Exception {
        host = new TestHost();
        host.routeAppTraffic();
        host.serve(MAIN, "{\"ITEMS\":[{\"HOSU\":1300}]}");
        host.serve(AUTH, "{\"user_gubun\":\"subscribe\"}");
    }

    @After
    public void stop() throws Exception {
        host.close();
    }

    private void request(NetworkHelper.Endpoint endpoint, int answerCount) {
        NetworkHelper.request(activity, endpoint, answers::add);
        // Answers arrive asynchronously, so this blocks until the answer list reaches the wanted
        // count.
        waitUntil(() -> answers.size() >= answerCount);
    }

    private void saveDiskCopy(String code, String json, long ageMillis) {
        ContentValues values = new ContentValues();
        values.put("service_code", code);
        values.put("source_data", json);
        // reg_date is backdated by ageMillis, which is how a test makes a copy fresh or stale.
        values.put("reg_date", System.currentTimeMillis() - ageMillis);
        activity.getContentResolver().insert(DatabaseProvider.tableDataSourceUri, values);
    }

    @Test
    public void networkAnswerIsSavedToDiskAndThenServedFromMemory() {
        request(NetworkHelper.Endpoint.PAPER_MAIN, 1);
        assertEquals(1300, ((PaperMain) answers.get(0)).getITEMS().get(0).getHOSU());
        // The saved source has the same length as the served file, which shows that the raw
        // response text is what goes to disk.
        assertEquals(host.files.get(MAIN).length, ServerDataRepository.loadServerData(activity, "PAPER_MAIN").getSource().length());

        request(NetworkHelper.Endpoint.PAPER_MAIN, 2);
        // The second request returns the same object and the host still counts one hit, so the
        // answer came from memory.
        assertEquals(answers.get(0), answers.get(1));
        assertEquals(1, (int) host.hits.get(MAIN));
    }

    @Test
    public void freshDiskCopyIsUsedWithoutTheNetwork() {
        // A copy one minute old is fresh, so the host is never hit for this path.
        saveDiskCopy("PAPER_MAIN", "{\"ITEMS\":[{\"HOSU\":1299}]}", 60_000);
        request(NetworkHelper.Endpoint.PAPER_MAIN, 1);
        assertEquals(1299, ((PaperMain) answers.get(0)).getITEMS().get(0).getHOSU());
        assertNull(host.hits.get(MAIN));
    }

    @Test
    public void staleDiskCopyIsRefreshedFromTheNetwork() {
        // At eleven minutes the copy is stale and the network answer replaces it, so the freshness
        // limit lies between these two ages.
        saveDiskCopy("PAPER_MAIN", "{\"ITEMS\":[{\"HOSU\":1298}]}", 11 * 60_000);
        request(NetworkHelper.Endpoint.PAPER_MAIN, 1);
        assertEquals(1300, ((PaperMain) answers.get(0)).getITEMS().get(0).getHOSU());
    }

    @Test
    public void staleDiskCopyIsKeptWhenTheNetworkFails() throws Exception {
        saveDiskCopy("PAPER_MAIN", "{\"ITEMS\":[{\"HOSU\":1297}]}", 11 * 60_000);
        // With the server shut down, the stale copy is still delivered rather than nothing.
        host.server.shutdown();
        request(NetworkHelper.Endpoint.PAPER_MAIN, 1);
        assertEquals(1297, ((PaperMain) answers.get(0)).getITEMS().get(0).getHOSU());
    }

    @Test
    public void staleSubscriptionIsAnsweredAtOnceAndAgainWhenFresh() {
        // For USER_AUTH even a one-minute copy is answered first and followed by a network answer,
        // so two callbacks arrive.
        saveDiskCopy("USER_AUTH", "{\"user_gubun\":\"trial\"}", 60_000);
        request(NetworkHelper.Endpoint.USER_AUTH, 2);
        assertEquals("trial", ((AuthInfo) answers.get(0)).getUser_gubun());
        assertEquals("subscribe", ((AuthInfo) answers.get(1)).getUser_gubun());
    }
}

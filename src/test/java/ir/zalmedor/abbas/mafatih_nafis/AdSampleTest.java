package ir.zalmedor.abbas.mafatih_nafis;

import static ir.zalmedor.abbas.mafatih_nafis.TestApp.app;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.sun.net.httpserver.HttpServer;

import ir.zalmedor.abbas.mafatih_nafis.AdSample.Tasks.DownloaderTask;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app-list download and dialog. A loopback server stands in for the list's host: DownloaderTask
 * is pointed at it, and AdSample's own requests reach it as their HTTP proxy.
 */
@RunWith(RobolectricTestRunner.class)
public class AdSampleTest {
    private static final String VERSION = "/applications/arbainapps/version";
    private static final String JSON = "/applications/arbainapps/data.json";
    private static final String LIST = "{\"listapp\":["
            + "{\"title\":\"برنامه یک\",\"package\":\"org.example.one\",\"link\":\"https://example.org/one\"},"
            + "{\"title\":\"برنامه دو\",\"package\":\"org.example.two\",\"link\":\"https://example.org/two\"}]}";
    private final Map<String, Integer> hits = new ConcurrentHashMap<>();
    private HttpServer server;
    private final File users = app().getDir("users", Context.MODE_PRIVATE);

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            hits.merge(path, 1, Integer::sum);
            byte[] body = (path.equals(JSON) ? LIST : "2").getBytes(UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private int hits(String path) {
        return hits.getOrDefault(path, 0);
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), UTF_8);
    }

    @Test
    public void downloaderReportsBodyOrFailure() throws Exception {
        List<String> results = new CopyOnWriteArrayList<>();
        DownloaderTask task = new DownloaderTask((ok, body) -> results.add(ok + ":" + body), app());
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + VERSION;
        task.execute(url);
        TestApp.idleUntil(() -> results.size() == 1);
        assertEquals("true:2", results.get(0));

        server.stop(0);
        task.execute(url);
        TestApp.idleUntil(() -> results.size() == 2);
        assertEquals("false:", results.get(1));
    }

    @Test
    public void newVersionStoresListAndUnchangedVersionStops() throws Exception {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        File json = new File(users, "json.txt");
        Robolectric.buildActivity(Main.class).setup();
        TestApp.idleUntil(() -> json.length() > 0);
        assertEquals("2", read(new File(users, "version.txt")));
        assertEquals(LIST, read(json));

        Robolectric.buildActivity(Main.class).setup();
        TestApp.idleUntil(() -> hits(VERSION) == 2);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, hits(JSON));
    }

    @Test
    public void cachedListShowsAppsThatOpenTheirLink() throws Exception {
        TestApp.noNetwork();
        Files.write(new File(users, "json.txt").toPath(), LIST.getBytes(UTF_8));
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // The icons' host is not reached from tests.
        Glide.with(main).pauseRequests();
        main.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        RecyclerView apps = dialog.findViewById(R.id.ad_recycler);
        assertEquals(2, apps.getAdapter().getItemCount());
        View first = apps.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("برنامه یک", ((TextView) first.findViewById(R.id.ad_title)).getText().toString());
        first.performClick();
        assertEquals(Uri.parse("https://example.org/one"), shadowOf(main).getNextStartedActivity().getData());

        dialog.findViewById(R.id.exit).performClick();
        assertEquals("آیا می خواهید از برنامه خارج شوید؟", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        dialog.findViewById(R.id.close).performClick();
        assertFalse(dialog.isShowing());
    }
}

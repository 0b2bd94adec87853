/*
 * Runs AdSample's downloads against servers inside the JVM. A keystore generated once per run
 * holds the server's key and doubles as the client trust store. Each test gets a fresh HTTPS
 * server on a free port, and a small CONNECT proxy forwards every tunnel to it. The handler counts
 * requests per path and can cut the list body short, so tests can check what lands in the users
 * directory and how often each path is requested. tearDown must run to stop both listeners and
 * clear the system properties the tests set.
 */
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
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import ir.zalmedor.abbas.mafatih_nafis.AdSample.Tasks.DownloaderTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app-list download and dialog. A loopback HTTPS server, with a certificate made for the test,
 * stands in for the list's host: DownloaderTask is pointed at it, and AdSample's own requests reach
 * it through a loopback HTTPS proxy.
 */
@RunWith(RobolectricTestRunner.class)
public class AdSampleTest {
    private static final String VERSION = "/applications/arbainapps/version";
    private static final String JSON = "/applications/arbainapps/data.json";
    private static final String LIST = "{\"listapp\":["
            + "{\"title\":\"برنامه یک\",\"package\":\"org.example.one\",\"link\":\"https://example.org/one\"},"
            + "{\"title\":\"برنامه دو\",\"package\":\"org.example.two\",\"link\":\"https://example.org/two\"}]}";
    /**
     * Filled by the server's handler thread and read by the test thread, hence the concurrent map.
     */
    private final Map<String, Integer> hits = new ConcurrentHashMap<>();
    private HttpsServer server;
    private ServerSocket proxy;
    /**
     * volatile because the test sets it while the handler reads it on the server's thread.
     */
    private volatile boolean cutJson;
    private final File users = app().getDir("users", Context.MODE_PRIVATE);
    private static File keys;

    /** Makes the host's key and certificate once for all the tests. */
    @BeforeClass
    public static void makeKeys() throws Exception {
        // The empty temp file is deleted because keytool will not add a key pair to an existing
        // file that is not a keystore; deleteOnExit still removes whatever keytool writes at that
        // path.
        keys = File.createTempFile("host", ".p12");
        keys.delete();
        keys.deleteOnExit();
        new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore", keys.getPath(),
                "-storepass", "secret", "-keyalg", "RSA", "-dname", "CN=dl.sample-host.example",
                "-ext", "SAN=dns:dl.sample-host.example,ip:127.0.0.1").inheritIO().start().waitFor();
    }

    @Before
    public void setUp() throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keys)) {
            store.load(in, "secret".toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(store, "secret".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        // Pointing the default trust store at the same file lets clients with default TLS settings
        // accept the self-signed certificate.
        System.setProperty("javax.net.ssl.trustStore", keys.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "secret");

        // Port 0 picks a free port, which is read back later through getAddress.
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            hits.merge(path, 1, Integer::sum);
            byte[] body = (path.equals(JSON) ? LIST : "2").getBytes(UTF_8);
            // A cut list arrives with one byte of its announced length.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body, 0, path.equals(JSON) && cutJson ? 1 : body.length);
            exchange.close();
        });
        server.start();

        proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try {
                while (true) {
                    Socket client = proxy.accept();
                    InputStream in = client.getInputStream();
                    // Skips the CONNECT request up to its blank line: end counts how many
                    // characters of CR LF CR LF have matched in a row and drops back to 0 on any
                    // other byte.
                    for (int end = 0; end < 4; ) end = in.read() == "\r\n\r\n".charAt(end) ? end + 1 : 0;
                    // The host named in the CONNECT line is ignored; every tunnel goes to the test
                    // server, so the TLS handshake inside it meets the test certificate.
                    Socket host = new Socket("127.0.0.1", server.getAddress().getPort());
                    // This status line must reach the client before anything is relayed, since the
                    // client starts TLS only after it.
                    client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(UTF_8));
                    pipe(in, host.getOutputStream());
                    pipe(host.getInputStream(), client.getOutputStream());
                }
            } catch (Exception closed) {
                // the proxy was stopped
            }
        }).start();
    }

    /**
     * Copies one direction of a tunnel on its own thread; closing out when in ends passes the
     * hang-up on to the other side.
     */
    private static void pipe(InputStream in, OutputStream out) {
        new Thread(() -> {
            try (OutputStream to = out) {
                in.transferTo(to);
            } catch (Exception closed) {
                // either side hung up
            }
        }).start();
    }

    @After
    public void tearDown() throws Exception {
        server.stop(0);
        proxy.close();
        // Cleared so that later tests in the same JVM neither route HTTPS through a closed proxy
        // nor keep the test trust store.
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        System.clearProperty("javax.net.ssl.trustStore");
        System.clearProperty("javax.net.ssl.trustStorePassword");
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
        // Each result is recorded as ok:body; the list is copy-on-write because the callback may
        // run on a different thread from the test.
        DownloaderTask task = new DownloaderTask((ok, body) -> results.add(ok + ":" + body), app());
        String url = "https://127.0.0.1:" + server.getAddress().getPort() + VERSION;
        task.execute(url);
        TestApp.idleUntil(() -> results.size() == 1);
        assertEquals("true:2", results.get(0));

        // The same task runs again against the stopped server, and the failure arrives as false
        // with an empty body.
        server.stop(0);
        task.execute(url);
        TestApp.idleUntil(() -> results.size() == 2);
        assertEquals("false:", results.get(1));
    }

    @Test
    public void newVersionStoresListAndUnchangedVersionStops() throws Exception {
        // These properties route the app's HTTPS connections through the loopback proxy and so on
        // to the test server.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(proxy.getLocalPort()));
        File json = new File(users, "json.txt");
        // A list cut short leaves the new version unstored, so the next start fetches it again.
        cutJson = true;
        // First start: version 2 is served but the list is cut, so version.txt stays empty (it
        // exists, or read would throw) and json.txt is never created.
        Robolectric.buildActivity(Main.class).setup();
        TestApp.idleUntil(() -> hits(JSON) == 1);
        // The pause and idle give the failed download's callback time to finish before the files
        // are checked.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", read(new File(users, "version.txt")));
        assertFalse(json.exists());

        cutJson = false;
        Robolectric.buildActivity(Main.class).setup();
        TestApp.idleUntil(() -> json.length() > 0);
        assertEquals("2", read(new File(users, "version.txt")));
        assertEquals(LIST, read(json));

        // Third start: the stored version equals the served one, so this start's version request,
        // the third in all, is not followed by a list request.
        Robolectric.buildActivity(Main.class).setup();
        TestApp.idleUntil(() -> hits(VERSION) == 3);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, hits(JSON));
    }

    @Test
    public void cachedListShowsAppsThatOpenTheirLink() throws Exception {
        TestApp.noNetwork();
        Files.write(new File(users, "json.txt").toPath(), LIST.getBytes(UTF_8));
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // The icons' host is not reached from tests.
        Glide.with(main).pauseRequests();
        // With a cached list, back opens AdSample's dialog; MainTest shows that without one, back
        // goes straight to the confirm alert.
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

        // exit raises the same confirmation as a plain back press, while close only dismisses the
        // dialog.
        dialog.findViewById(R.id.exit).performClick();
        assertEquals("آیا می خواهید از برنامه خارج شوید؟", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        dialog.findViewById(R.id.close).performClick();
        assertFalse(dialog.isShowing());
    }
}

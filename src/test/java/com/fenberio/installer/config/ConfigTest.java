/*
 * Runs a small HTTP config server and checks that the app stores the qq group number from its
 * reply and shows it in an open activity. It also checks that replies without a number are
 * ignored. The server answers every path with the current reply, which a test may change before it
 * starts another load.
 */
package com.fenberio.installer.config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.fenberio.installer.MainActivity;
import com.fenberio.installer.R;
import com.fenberio.installer.util.PreferenceStore;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {
    private static final String INSTALL_TOOL_REPLY = "{\"v3.config.installToolLoad\":{\"results\":{\"qqGroupNo\":\"10001\"}}}";
    private static HttpServer server;
    private static volatile String reply = INSTALL_TOOL_REPLY;
    private static String configUrl;

    /**
     * A config server on 127.0.0.1, set before the app starts, so that its own start loads from it.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getAddress.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = reply.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // setProperty returns the earlier value, which is kept so it can be put back after the
        // tests.
        configUrl = System.setProperty("installer.config.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @AfterClass
    public static void stopServer() {
        System.setProperty("installer.config.url", configUrl);
        server.stop(0);
    }

    private static void awaitQqGroup(String expected) throws Exception {
        // Polls up to 50 times at 100 ms each, because the load runs on another thread. It then
        // idles the main looper so store listeners have run before the check.
        for (int i = 0; i < 50 && !expected.equals(PreferenceStore.instance.getQqGroup("")); i++) {
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(expected, PreferenceStore.instance.getQqGroup(""));
    }

    @Before
    public void appStartStoresServersNumber() throws Exception {
        // Each test's application start loads from the server, so the reply is reset first and
        // every test begins with 10001 stored.
        reply = INSTALL_TOOL_REPLY;
        awaitQqGroup("10001");
    }

    @Test
    public void loadShowsNumberInOpenActivity() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        reply = "{\"v3.config.installToolLoad\":{\"results\":{\"qqGroupNo\":\"20002\"}}}";
        // A second load while the activity is open shows the new number in its line.
        new InstallToolConfigTask().load();
        awaitQqGroup("20002");
        assertEquals(activity.getString(R.string.main_qq_group) + "20002",
                ((TextView) activity.findViewById(R.id.main_qq_group)).getText().toString());
    }

    @Test
    public void replyWithoutKeyFailsAndNoNumberChangesNothing() {
        final int[] failures = {0};
        InstallToolConfigTask task = new InstallToolConfigTask() {
            @Override
            protected void onLoadFailed() {
                failures[0]++;
            }
        };
        // A reply without the task's key counts as one failed load.
        task.parseResponse("{\"v3.config.other\":{\"results\":{\"qqGroupNo\":\"30003\"}}}");
        assertEquals(1, failures[0]);
        // The key without results, or with an empty number, is not a failure and stores nothing,
        // so 10001 stays.
        task.parseResponse("{\"v3.config.installToolLoad\":{}}");
        task.parseResponse("{\"v3.config.installToolLoad\":{\"results\":{\"qqGroupNo\":\"\"}}}");
        assertEquals(1, failures[0]);
        assertEquals("10001", PreferenceStore.instance.getQqGroup(""));
    }

    @Test
    public void remoteConfigLoaderStoresResultNumber() throws Exception {
        // RemoteConfigLoader reads its number from a top-level result object, unlike the keyed
        // reply.
        reply = "{\"result\":{\"qqGroupNo\":\"40004\"}}";
        new RemoteConfigLoader().load();
        awaitQqGroup("40004");
    }
}

/*
 * Starts the local portal server as a python3 child process at most once per JVM, waits until it
 * answers, and lets tests stop it, call its plain-HTTP admin paths and give each test its own
 * device id. isUp is the readiness test everything relies on: the hosts file must exist in the
 * portal.dir folder, and port 9090 of the portal host must accept a connection. waitUntil advances
 * Robolectric's main looper together with real time, because network replies come from real
 * background threads and are then delivered through that looper.
 */
package osi.neha.com.newmyworldtv;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.os.Looper;
import android.provider.Settings;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** Test helper: starts the portal stand-in once, calls its admin addresses, waits for the app. */
public final class Portal {
    private static Process server;

    private Portal() {
    }

    public static synchronized void ensureUp() throws Exception {
        // Returns at once when a server is already answering, even one this JVM did not start, so
        // repeated calls cost only the check.
        if (isUp()) {
            return;
        }
        File dir = new File(System.getProperty("portal.dir"));
        dir.mkdirs();
        // The server's output and errors both go to server.log in the same folder.
        server = new ProcessBuilder("python3", "stubs/portal/server.py", "--dir", dir.getPath())
                .redirectErrorStream(true).redirectOutput(new File(dir, "server.log"))
                .start();
        // Kills the child process when the JVM exits, so a server started here does not outlive
        // the test run.
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        // Waits at most 30 seconds, then returns without error whether or not the server came up.
        long end = System.currentTimeMillis() + 30000;
        while (!isUp() && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
    }

    /**
     * Stops the portal, for the no-connection paths, by the process id it records; the next ensureUp
     * starts it again.
     */
    public static synchronized void stop() throws Exception {
        // The pid file is used instead of the server field because that field is null whenever
        // ensureUp found a server already running.
        String pid = Files.readString(new File(System.getProperty("portal.dir"), "portal.pid").toPath()).trim();
        ProcessHandle.of(Long.parseLong(pid)).ifPresent(ProcessHandle::destroy);
        // Waits with no time limit until the port stops accepting connections.
        while (isUp()) {
            Thread.sleep(100);
        }
    }

    private static boolean isUp() {
        // Checked before any network call, so a missing hosts file counts as down.
        if (!new File(System.getProperty("portal.dir"), "hosts").exists()) {
            return false;
        }
        // Any connection failure counts as down, and try-with-resources closes the probe socket at
        // once.
        try (Socket socket = new Socket("media-portal.example", 9090)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** GET on the portal's plain-HTTP port, e.g. admin("/admin/link?code=123456"). */
    public static String admin(String pathAndQuery) throws Exception {
        // HttpURLConnection's getInputStream throws IOException on an HTTP error status, so a
        // failed admin call surfaces as an exception.
        HttpURLConnection c = (HttpURLConnection) new URL("http://media-portal.example:9090" + pathAndQuery).openConnection();
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Gives this test's device its own ANDROID_ID, so portal state never leaks between tests. */
    public static String newDevice(String name) {
        // The nanoTime suffix keeps ids distinct even when two tests pass the same name, for
        // example "link-123456789".
        String id = name + "-" + System.nanoTime();
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, id);
        return id;
    }

    /** Runs the main looper and real time until the condition holds, at most 15 seconds. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            // Each pass advances looper time by 50 ms and sleeps 50 ms of real time, so replies
            // from background threads can arrive and be delivered.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }
}

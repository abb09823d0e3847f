/*
 * Drives DownThread against a local HttpServer. The server sends the first half of the file, then
 * holds the second half until the test has seen the first expected notification text, so the
 * progress state can be checked mid-download. download() waits for notification id 1 to show each
 * given text in turn and returns the last one it saw. The tests cover a full download saved under
 * DownThread.PATH, a removed card and too little free space.
 */
package com.pelmetro.uuapp.down;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Environment;

import com.pelmetro.uuapp.AppTestBase;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class DownThreadTest extends AppTestBase {

    /**
     * Runs a DownThread for a file served on 127.0.0.1 (the second half only once the notification
     * shows the first text) and waits for its notification to show each text in turn.
     */
    private static Notification download(byte[] file, String... texts) throws Exception {
        // The latch stops the server after the first half. Counting it down once lets the rest of
        // the body go.
        CountDownLatch half = new CountDownLatch(1);
        // Port 0 lets the system pick a free port, which is read back for the URL.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            // The full length is declared before any bytes go out. With 50000 declared and 25000
            // sent, the notification is expected to read "50%".
            ex.sendResponseHeaders(200, file.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(file, 0, file.length / 2);
                out.flush();
                // The wait is bounded by 10 seconds, so the handler sends the rest anyway if the
                // test never counts down.
                half.await(10, TimeUnit.SECONDS);
                // The second part is length minus half, so an odd length still sends every byte: 5
                // bytes go as 2, then 3.
                out.write(file, file.length / 2, file.length - file.length / 2);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        http.start();
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            DownThread thread = new DownThread("http://127.0.0.1:" + http.getAddress().getPort() + "/files/uuapp-2.apk");
            // As a daemon, a stuck download thread cannot keep the test JVM running.
            thread.setDaemon(true);
            thread.start();
            // The one-element array lets the polling lambda hand out the notification it read.
            Notification[] n = new Notification[1];
            for (String text : texts) {
                waitUntil(() -> (n[0] = shadowOf(nm).getNotification(1)) != null && text.equals(n[0].extras.getString(Notification.EXTRA_TEXT)));
                // Only the first countdown has an effect. It releases the second half once the
                // first text has been seen.
                half.countDown();
            }
            return n[0];
        } finally {
            // This also releases the latch when a wait failed, so the handler is not left blocked
            // while the server stops.
            half.countDown();
            http.stop(0);
        }
    }

    @Test
    public void downloadsTheFileAndCompletesTheNotification() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // This registers many free blocks for the card, in contrast with the single free block in
        // the no-space test.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        byte[] file = new byte[50000];
        // The fixed seed makes the file's content the same on every run.
        new Random(1).nextBytes(file);
        File sdcard = new File("/sdcard"), saved = new File(DownThread.PATH, "uuapp-2.apk");
        // The test records whether /sdcard already existed, so the cleanup deletes only
        // directories it created.
        boolean madeSdcard = !sdcard.exists();
        try {
            // The expected texts are "50%" while the server waits, then the file name with the
            // title "下载完成" once done. The saved bytes must then equal the served ones.
            assertEquals("下载完成", download(file, "50%", "uuapp-2.apk").extras.getString(Notification.EXTRA_TITLE));
            assertArrayEquals(file, Files.readAllBytes(saved.toPath()));
        } finally {
            saved.delete();
            if (madeSdcard) {
                new File(DownThread.PATH).delete();
                sdcard.delete();
            }
        }
    }

    @Test
    public void tellsWhenThereIsNoCardOrNoSpace() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // With no card, the notification keeps its "正在下载" title and shows the card message as its
        // text.
        assertEquals("正在下载", download(new byte[100], "未发现可用SD卡").extras.getString(Notification.EXTRA_TITLE));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // With a single free block against a 100000-byte file, the thread must report too little
        // space.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1, 1);
        download(new byte[100000], "可用空间不足");
    }
}

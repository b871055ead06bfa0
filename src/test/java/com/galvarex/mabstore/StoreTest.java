/*
 * Tests the store's catalogue request and payload downloader against a local HTTP server that
 * serves a zip built in startServer. The zip holds a directory entry, a small text file and 3000
 * seeded random bytes. Each download runs as an AsyncTask: finish polls its private downloadTask
 * until it is FINISHED and idles the main looper in between, so callbacks posted there reach the
 * engine. The engine's calls since markEngine are then compared, leaving out progress lines, and
 * every payload uses id 9, which each callback repeats.
 */
package com.galvarex.mabstore;

import static com.galvarex.TestSupport.engine;
import static com.galvarex.TestSupport.idleMain;
import static com.galvarex.TestSupport.launch;
import static com.galvarex.TestSupport.markEngine;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;

import com.galvarex.TestSupport;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;
    private final byte[] data = new byte[3000];
    private byte[] payload;

    @Before
    public void startServer() throws IOException {
        launch(null);
        // Port 0 takes a free port, which serve reads back from the server's address.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // A thread pool lets one handler block on its latch without stalling other requests.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        // Seed 1 gives the same data on every run.
        new Random(1).nextBytes(data);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("e/"));
            zip.putNextEntry(new ZipEntry("d/a.txt"));
            zip.write("alpha".getBytes());
            zip.putNextEntry(new ZipEntry("b.bin"));
            zip.write(data);
        }
        payload = bytes.toByteArray();
    }

    @After
    public void tearDown() {
        server.stop(0);
        TestSupport.cleanUp();
    }

    /** Serves the body under an announced length; the part after the first 1024 bytes waits for hold. */
    private String serve(String path, byte[] body, int announced, CountDownLatch hold) {
        server.createContext(path, exchange -> {
            // The announced length may differ from the body: a larger value makes the download
            // come up short, and 0 sends the body chunked with no length.
            exchange.sendResponseHeaders(200, announced);
            OutputStream out = exchange.getResponseBody();
            // Every body here is longer than 1024 bytes; the first block is flushed, so the client
            // is already reading before the handler waits.
            out.write(body, 0, 1024);
            out.flush();
            try {
                hold.await();
            } catch (InterruptedException e) {
                // An interrupted wait returns without sending the rest or closing the exchange.
                return;
            }
            out.write(body, 1024, body.length - 1024);
            exchange.close();
        });
        // The URL names localhost, while the server is bound to the loopback address.
        return "http://localhost:" + server.getAddress().getPort() + path;
    }

    private String md5() throws Exception {
        // %032X gives 32 uppercase hex digits and keeps leading zeros; the sign argument 1 keeps
        // the digest positive.
        return String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(payload)));
    }

    private MabAndroidStorePayloadDownloaderImpl download(String url, String checksum, String extract) {
        MabAndroidStorePayloadDownloaderImpl downloader = new MabAndroidStorePayloadDownloaderImpl();
        // The temporary root is the download folder; after a success the
        // partial_downloads/pack.zip under it must be gone.
        downloader.DownloadPayload(folder.getRoot().getPath(), "pack", url, checksum, extract, 9);
        return downloader;
    }

    private static void finish(MabAndroidStorePayloadDownloaderImpl downloader) throws Exception {
        Field task = MabAndroidStorePayloadDownloaderImpl.class.getDeclaredField("downloadTask");
        task.setAccessible(true);
        // Up to 500 polls of 10 ms, about five seconds; on timeout it returns without failing and
        // leaves the failure to the assertions.
        for (int i = 0; i < 500 && ((AsyncTask<?, ?, ?>) task.get(downloader)).getStatus() != AsyncTask.Status.FINISHED; i++) {
            Thread.sleep(10);
            // Idling between polls lets the callbacks posted to the main thread run.
            idleMain();
        }
    }

    private static List<String> callbacks() throws IOException {
        // Progress calls are dropped because their number depends on how the bytes arrive.
        return engine().stream().filter(call -> !call.contains("Progress")).toList();
    }

    @Test
    public void theCatalogueReachesTheEngineAndABadAddressThrows() throws Exception {
        // The 1024 trailing spaces make the body outlast the first block; the engine receives it
        // without the inner newline.
        byte[] body = ("{\"items\":\n[1,2]}" + " ".repeat(1024)).getBytes();
        // A latch at 0 never blocks, so the whole body is sent at once.
        String url = serve("/catalogue", body, body.length, new CountDownLatch(0));
        markEngine();
        new MabAndroidStoreJSONConnectionImpl().RequestObjects(url, 42);
        assertEquals(List.of("DataReceived({\"items\":[1,2]}" + " ".repeat(1024) + ", 42)"), engine());
        // The space in the host makes URI parsing throw before any request is made.
        assertThrows(URISyntaxException.class, () -> new MabAndroidStoreJSONConnectionImpl().RequestObjects("http://bad address", 1));
    }

    @Test
    public void aPayloadIsDownloadedCheckedUnpackedAndItsZipDeleted() throws Exception {
        // The second payload comes without a length, so its progress stays 0.
        for (int length : new int[] {payload.length, 0}) {
            File out = folder.newFolder();
            markEngine();
            // An empty checksum skips verification, which the chunked run needs because it passes
            // no checksum.
            finish(download(serve("/pack" + length, payload, length, new CountDownLatch(0)), length > 0 ? md5() : "", out.getPath() + "/"));
            assertEquals(List.of("DownloadCompleteCallback(9)", "PayloadInstallStartedCallback(9)", "PayloadInstallCompletedCallback(9)"), callbacks());
            // Progress is reported as 1 when the length is known and stays 0 when no length is
            // announced.
            assertTrue(engine().contains("UpdateDownloadProgressCallback(" + (length > 0 ? 1 : 0) + ", 9)"));
            assertTrue(engine().stream().anyMatch(call -> call.startsWith("PayloadInstallProgressCallback")));
            assertEquals("alpha", Files.readString(new File(out, "d/a.txt").toPath()));
            assertTrue(new File(out, "e").isDirectory());
            assertArrayEquals(data, Files.readAllBytes(new File(out, "b.bin").toPath()));
            // The downloaded zip is deleted once it has been unpacked.
            assertFalse(new File(folder.getRoot(), "partial_downloads/pack.zip").exists());
        }
    }

    @Test
    public void aWrongChecksumAShortDownloadAMissingFileACancelAndAFailedUnpackingFail() throws Exception {
        File out = folder.newFolder();
        markEngine();
        // A checksum that does not match fails the install after the download completes, and
        // nothing is extracted.
        finish(download(serve("/pack.zip", payload, payload.length, new CountDownLatch(0)), "0123", out.getPath() + "/"));
        assertEquals(List.of("DownloadCompleteCallback(9)", "PayloadInstallFailedCallback(Checksum invalid!, 9)"), callbacks());
        assertEquals(0, out.list().length);

        markEngine();
        // Announcing 100 bytes more than are sent ends the stream early, and the download fails.
        finish(download(serve("/short.zip", payload, payload.length + 100, new CountDownLatch(0)), md5(), out.getPath() + "/"));
        assertEquals(List.of("DownloadFailedCallback(Failed to download the whole file., 9)"), callbacks());

        markEngine();
        String missing = "http://localhost:" + server.getAddress().getPort() + "/missing.zip";
        finish(download(missing, "", out.getPath() + "/"));
        // The server has no context for this path, and the failure message carries the
        // FileNotFoundException naming the URL.
        assertEquals(List.of("DownloadFailedCallback(Error: java.io.FileNotFoundException: " + missing + ", 9)"), callbacks());

        CountDownLatch hold = new CountDownLatch(1);
        markEngine();
        MabAndroidStorePayloadDownloaderImpl running = download(serve("/slow.zip", payload, payload.length, hold), md5(), out.getPath() + "/");
        // Waits up to about five seconds for the first call, which shows that the download is
        // under way and held after the first block.
        for (int i = 0; i < 500 && engine().isEmpty(); i++) {
            Thread.sleep(10);
        }
        // The cancel comes before the hold is released, so the rest of the body arrives after it,
        // and neither a callback nor a file follows.
        running.CancelDownload();
        hold.countDown();
        finish(running);
        assertEquals(List.of(), callbacks());
        assertEquals(0, out.list().length);

        // A file stands where the extract path needs a folder.
        markEngine();
        // The empty checksum skips verification, so here the failure can only come from unpacking.
        finish(download(serve("/unpack.zip", payload, payload.length, new CountDownLatch(0)), "", folder.newFile().getPath() + "/"));
        assertEquals(List.of("DownloadCompleteCallback(9)", "PayloadInstallStartedCallback(9)", "PayloadInstallFailedCallback(Install failed, 9)"), callbacks());
    }
}

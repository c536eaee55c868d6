/*
 * Checks that constructing UpateUtil with a download URL saves the file as status.apk in external
 * storage. The download goes through the FileDownloader library, whose service is bound here by
 * hand. Because the download finishes asynchronously, the test alternately runs the main looper
 * and sleeps until the file holds all nine bytes the server sends.
 */
package com.dravevel.snzh_chezai_system.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.liulishuo.filedownloader.services.FileDownloadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class UpateUtilTest {
    @Test
    public void updateIsSavedAsStatusApk() throws Exception {
        MockWebServer server = new MockWebServer();
        // Every request gets the same body, however many requests the downloader makes.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody("apk bytes");
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);

        // The host hands FileDownloader its download service, as a device does.
        Application app = RuntimeEnvironment.getApplication();
        FileDownloadService.SeparateProcessService service =
                Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get();
        // Binding to this component hands back the service's binder, which gives FileDownloader a
        // service to talk to in the test.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class), service.onBind(new Intent()));

        // The constructor by itself starts the download; no other call is made.
        new UpateUtil(app, server.url("/app.apk").toString());
        File apk = new File(Environment.getExternalStorageDirectory(), "status.apk");
        // 9 is the length of "apk bytes". The loop runs at most 100 rounds, and each round
        // advances the main looper by 100 ms and sleeps 50 ms.
        for (int i = 0; i < 100 && !(apk.exists() && apk.length() == 9); i++) {
            // Runs the work posted to the main thread, advancing its clock by 100 ms at a time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertEquals("apk bytes", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
        server.shutdown();
    }
}

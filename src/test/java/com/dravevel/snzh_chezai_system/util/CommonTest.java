/*
 * Checks Common's file, time, sound and download helpers, with files placed under Robolectric's
 * external storage. It covers making and writing files, and the minutes between two date-times
 * given to the minute. It also covers millis formatted as a date-time and the static MediaPlayer
 * that each new Common replaces. Last comes fileDownload, which saves a clip to storage in the
 * background and appends its name to the voiceSP value once the whole body has arrived.
 */
package com.dravevel.snzh_chezai_system.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;

import java.io.File;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class CommonTest {
    @Before
    public void setUp() {
        // Robolectric's MediaPlayer needs media info for each source, as a device needs the clip.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void filesAndFoldersAreMadeAndWritten() throws Exception {
        String root = Environment.getExternalStorageDirectory() + "/logs";
        // makeFilePath creates the missing folder and an empty file, and returns that file.
        File file = Common.makeFilePath(root, "log.txt");
        assertTrue(file.isFile());

        Common.writeFile(file.getPath(), "one", true);
        Common.writeFile(file.getPath(), "two", true);
        // Appending writes each text followed by CRLF, and writing with false replaces the content
        // and adds no line end.
        assertEquals("one\r\ntwo\r\n", read(file));
        Common.writeFile(file.getPath(), "new", false);
        assertEquals("new", read(file));

        // The second argument is used here only to construct a Common. fileIsExists works on a
        // path, so it needs an instance.
        Common common = new Common(RuntimeEnvironment.getApplication(), 1);
        assertTrue(common.fileIsExists(file.getPath()));
        assertFalse(common.fileIsExists(root + "/none.txt"));
    }

    @Test
    public void minutesBetweenTimesAndMillisAsDate() {
        // From 09:00 to 10:30 on the same day is 90 minutes.
        assertEquals(90, Common.getMinute("2024-05-01 09:00", "2024-05-01 10:30"));
        // A time without a date, an empty text or null gives 0 instead of throwing.
        assertEquals(0, Common.getMinute("10:30", "2024-05-01 09:00"));
        assertEquals(0, Common.getMinute("", "2024-05-01 09:00"));
        assertEquals(0, Common.getMinute("2024-05-01 10:30", null));

        TimeZone zone = TimeZone.getDefault();
        // getDate formats in the default time zone, so it is pinned to UTC: 86460000 ms is
        // 86400000 (one day) plus 60000 (one minute) past the epoch.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            assertEquals("1970-01-02 00:01", Common.getDate("86460000"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void soundPlaysAndANewCommonReleasesTheOldPlayer() {
        new Common(RuntimeEnvironment.getApplication(), 1);
        // mediaPlayer is static, so every Common instance shares it.
        MediaPlayer first = Common.mediaPlayer;
        Common.playSound();
        assertTrue(first.isPlaying());

        new Common(RuntimeEnvironment.getApplication(), 2);
        // Constructing another Common puts the earlier player in END, the state a released
        // MediaPlayer is in.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
    }

    @Test
    public void voiceDownloadSavesClipAndRefusesNameLeavingStorage() throws Exception {
        MockWebServer server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // initSpFile keeps a file that is already open, so sp is cleared first to open this test's
        // own "test" file.
        SpFile.sp = null;
        SpFile.initSpFile(RuntimeEnvironment.getApplication(), "test");
        SpFile.putString("voiceSP", "old");
        File storage = Environment.getExternalStorageDirectory();

        server.enqueue(new MockResponse().setBody("outside"));
        // "../escape" would place the file in storage's parent folder. Nothing may be written
        // there, and voiceSP must keep its old value.
        Common.fileDownload(server.url("/voice").toString(), "../escape");
        server.takeRequest();
        // The download runs in the background, so the sleep gives it time to finish before the
        // checks.
        Thread.sleep(500);
        assertFalse(new File(storage.getParentFile(), "escape.mp3").exists());
        assertEquals("old", SpFile.getString("voiceSP"));

        // The connection drops halfway: no partial clip stays to block the next download.
        server.enqueue(new MockResponse().setBody("mp3 bytes")
                .setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
        // When the body breaks off, no gate3.mp3 may remain, since a leftover part would later
        // pass for a cached clip.
        Common.fileDownload(server.url("/voice").toString(), "gate3");
        server.takeRequest();
        Thread.sleep(500);
        assertFalse(new File(storage, "gate3.mp3").exists());

        server.enqueue(new MockResponse().setBody("mp3 bytes"));
        Common.fileDownload(server.url("/voice").toString(), "gate3");
        // Polls for up to 100 × 50 ms = 5 s. The name is appended to the previous value with no
        // separator, so "old" becomes "oldgate3".
        for (int i = 0; i < 100 && !SpFile.getString("voiceSP").equals("oldgate3"); i++) {
            Thread.sleep(50);
        }
        assertEquals("oldgate3", SpFile.getString("voiceSP"));
        assertEquals("mp3 bytes", read(new File(storage, "gate3.mp3")));
        server.shutdown();
    }
}

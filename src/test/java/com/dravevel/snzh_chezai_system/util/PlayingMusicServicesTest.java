/*
 * Drives PlayingMusicServices with start commands whose extras are type, sound and tType, and
 * reads the service's private mediaPlayer field after each command. A clip already saved in
 * external storage as the sound name plus ".mp3" plays from that file, can be paused and stopped,
 * and is released when the service is destroyed. A missing clip plays as a stream from audio.aspx
 * on the stored server url and is also downloaded, with its name added to voiceSP. A stream that
 * cannot be prepared must not keep the next clip from playing.
 */
package com.dravevel.snzh_chezai_system.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class PlayingMusicServicesTest {
    private ServiceController<PlayingMusicServices> controller;

    @Before
    public void setUp() {
        // Robolectric's MediaPlayer needs media info for each source, as a device needs the clip.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Only onCreate runs here, and each test then sends its own start commands.
        controller = Robolectric.buildService(PlayingMusicServices.class).create();
    }

    private MediaPlayer command(int type, String sound) {
        // tType "2" shows up as type=2 in the stream URL. startCommand gets flags 0 and start id
        // 1.
        controller.withIntent(new Intent().putExtra("type", type).putExtra("sound", sound).putExtra("tType", "2"))
                .startCommand(0, 1);
        // The field is read again after each command because the service may swap its player for a
        // new one.
        return ReflectionHelpers.getField(controller.get(), "mediaPlayer");
    }

    @Test
    public void cachedClipPlaysPausesAndStops() throws Exception {
        File clip = new File(Environment.getExternalStorageDirectory(), "welcome.mp3");
        Files.write(clip.toPath(), new byte[]{1, 2, 3});

        MediaPlayer player = command(PlayingMusicServices.PLAT_MUSIC, "welcome");
        assertTrue(player.isPlaying());
        // A cached clip is played from its file path, not from the server.
        assertEquals(DataSource.toDataSource(clip.getPath()), shadowOf(player).getDataSource());
        command(PlayingMusicServices.PAUSE_MUSIC, null);
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(player).getState());
        command(PlayingMusicServices.STOP_MUSIC, null);
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(player).getState());
        controller.destroy();
        // Destroying the service releases the player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void missingClipStreamsFromServerAndIsDownloaded() throws Exception {
        MockWebServer server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        server.enqueue(new MockResponse().setBody("clip bytes"));
        String url = server.url("/").toString().replaceAll("/$", "");
        SpFile.sp = null;
        SpFile.initSpFile(RuntimeEnvironment.getApplication(), "test");
        SpFile.putString("url", url);

        MediaPlayer before = ReflectionHelpers.getField(controller.get(), "mediaPlayer");
        // The space in "gate 3" is sent as "+" in Keywords, both in the stream URL and in the
        // download request.
        MediaPlayer player = command(PlayingMusicServices.PLAT_MUSIC, "gate 3");
        assertTrue(player.isPlaying());
        // The service may keep its first player or release it and make a new one, and either is
        // accepted.
        assertTrue(player == before || shadowOf(before).getState() == ShadowMediaPlayer.State.END);
        assertEquals(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.parse(url + "/audio.aspx?type=2&Keywords=gate+3")), shadowOf(player).getDataSource());
        // The request reaching the server is the download, which carries an extra down=0
        // parameter.
        assertEquals("/audio.aspx?type=2&Keywords=gate+3&down=0", server.takeRequest().getPath());

        File clip = new File(Environment.getExternalStorageDirectory(), "gate 3.mp3");
        // Waits up to 100 × 50 ms = 5 s for the finished download to add the name to voiceSP.
        for (int i = 0; i < 100 && !SpFile.getString("voiceSP").contains("gate 3"); i++) {
            Thread.sleep(50);
        }
        // The clip is saved under its name as given, space included, with ".mp3" added.
        assertEquals("clip bytes", new String(Files.readAllBytes(clip.toPath()), StandardCharsets.UTF_8));
        server.shutdown();
    }

    @Test
    public void streamThatCannotBePreparedLeavesTheNextClipPlayable() throws Exception {
        SpFile.sp = null;
        SpFile.initSpFile(RuntimeEnvironment.getApplication(), "test");
        SpFile.putString("url", "http://127.0.0.1:1");
        // setDataSource on this stream URI now throws an IOException, so the "gone" clip cannot be
        // played.
        ShadowMediaPlayer.addException(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.parse("http://127.0.0.1:1/audio.aspx?type=2&Keywords=gone")), new IOException("no stream"));
        command(PlayingMusicServices.PLAT_MUSIC, "gone");

        Files.write(new File(Environment.getExternalStorageDirectory(), "welcome.mp3").toPath(), new byte[]{1});
        // The failed stream must leave a player that can still start a cached clip.
        assertTrue(command(PlayingMusicServices.PLAT_MUSIC, "welcome").isPlaying());
    }
}

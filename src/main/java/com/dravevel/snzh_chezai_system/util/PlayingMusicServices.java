/*
 * Plays a named voice clip in a started service, driven by the integer "type" extra of each start
 * intent: 1 plays, 2 pauses, 3 stops. A play request uses an mp3 at the external storage root when
 * one exists. Otherwise it streams the clip from the audio endpoint under the stored "url"
 * preference and starts a background download of the same clip through Common.fileDownload, so
 * later requests can play the local copy. One MediaPlayer is created in onCreate, reset for each
 * play request and released in onDestroy.
 */
package com.dravevel.snzh_chezai_system.util;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;

import java.io.File;
import java.net.URLEncoder;

public class PlayingMusicServices extends Service {
    public static final int PLAT_MUSIC = 1;
    public static final int PAUSE_MUSIC = 2;
    public static final int STOP_MUSIC = 3;
    private MediaPlayer mediaPlayer;
    private boolean isStop = true;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (mediaPlayer==null)
        mediaPlayer = new MediaPlayer();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A missing or unknown type gives -1, or a value matching no case, and the request is
        // ignored.
        int type = intent.getIntExtra("type", -1);
        switch (type) {
            case PLAT_MUSIC:
                try {
                    isStop = false;
                    // reset returns the player to the idle state, which setDataSource requires
                    // after earlier playback.
                    mediaPlayer.reset();
                    String fileName = intent.getStringExtra("sound");
                    //文件名称
                    String path = Environment.getExternalStorageDirectory() + "/";
                    // The "sound" extra is the clip name without extension, the same name
                    // fileDownload uses when it saves the file.
                    String sound = path + fileName + ".mp3";
                    if (new File(sound).exists()) {               //判断文件是否已经存在
                        mediaPlayer.setDataSource(sound);
                        mediaPlayer.prepare();
                    } else {
                        //线上地址
                         String url = SpFile.getString("url") + "/audio.aspx?type=" + intent.getStringExtra("tType") + "&Keywords=";
                        // The same player streams the clip; a stream that cannot be prepared throws
                        // into the catch below, and the next request resets the player.
                        mediaPlayer.setDataSource(this, Uri.parse(url + URLEncoder.encode(fileName, "UTF-8")));
                        mediaPlayer.prepare();
                        //下载音频
                        Common.fileDownload(url + URLEncoder.encode(fileName,"UTF-8") + "&down=0" , fileName);
                    }
                    mediaPlayer.start();
                    mediaPlayer.setLooping(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case PAUSE_MUSIC:
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
                break;
            case STOP_MUSIC:
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    isStop = true;
                }
                break;
        }
        // START_NOT_STICKY means the system does not recreate the service after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        mediaPlayer.release();
        super.onDestroy();
    }

}

package com.dravevel.chezaiid.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * The reader's sound: a short beep before a read card is handed on. ToneGenerator needs no
 * resource file.
 */
public class Util {
    private ToneGenerator toneGenerator;

    public Util(Context context) {
        toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);
    }

    public void playSound() {
        toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
    }
}

/*
 * Gives a short beep and a vibration as feedback. The ToneGenerator is created in the constructor
 * and freed by release; after release, playBeepSoundAndVibrate only vibrates.
 */
package com.galdaro.android.ar.ui.util;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Vibrator;

/**
 * A short tone and a short vibration when a page is recognised.
 */
public class BeepManager {

    private static final int BEEP_MILLISECONDS = 150;
    private static final long VIBRATE_MILLISECONDS = 200L;

    private final Vibrator vibrator;
    private ToneGenerator toneGenerator;

    public BeepManager(Activity activity) {
        vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // The tone plays on the music stream at the generator's maximum volume.
        toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
    }

    public void playBeepSoundAndVibrate() {
        if (toneGenerator != null) {
            // startTone returns at once; the 150 ms beep and the 200 ms vibration run together.
            toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, BEEP_MILLISECONDS);
        }
        vibrator.vibrate(VIBRATE_MILLISECONDS);
    }

    public void release() {
        if (toneGenerator != null) {
            toneGenerator.release();
            // Nulling the field marks the generator as released, so later beeps and a second
            // release skip it.
            toneGenerator = null;
        }
    }
}

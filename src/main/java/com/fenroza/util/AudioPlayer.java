/*
 * Plays rings and vibration as one process-wide player built on the application context, so it
 * holds no activity. playRaw and play turn their input into a Uri and pass it to start. start
 * first stops and releases any previous MediaPlayer and vibration, then prepares and starts a new
 * player synchronously. stop must be called to end a looping ring or the repeating vibration.
 */
package com.fenroza.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Vibrator;

/**
 * The one player of rings (bundled raw sounds or files) and of the alarm vibration. Playing
 * something stops what played before.
 */
public class AudioPlayer {
    /**
     * Wait 0 ms, vibrate 800 ms, pause 600 ms; repeat index 0 in vibrate() loops the pattern from
     * its start.
     */
    private static final long[] PATTERN = {0, 800, 600};
    private static AudioPlayer sInstance;
    private final Context mContext;
    private MediaPlayer mPlayer;
    private Vibrator mVibrator;

    private AudioPlayer(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized AudioPlayer getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AudioPlayer(context);
        }
        return sInstance;
    }

    public void playRaw(int rawRes, boolean loop, boolean vibrate) {
        start(Uri.parse("android.resource://" + mContext.getPackageName() + "/" + rawRes), loop, vibrate);
    }

    /** url: a file path or a content/file uri. */
    public void play(String url, boolean loop, boolean vibrate) {
        start(url.contains("://") ? Uri.parse(url) : Uri.fromFile(new java.io.File(url)), loop, vibrate);
    }

    private void start(Uri uri, boolean loop, boolean vibrate) {
        stop();
        try {
            mPlayer = new MediaPlayer();
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mPlayer.setDataSource(mContext, uri);
            mPlayer.setLooping(loop);
            // prepare blocks the calling thread until the source is ready.
            mPlayer.prepare();
            mPlayer.start();
        } catch (Exception e) {
            // A failure leaves mPlayer set but not started, so stop still releases it, and
            // vibration still follows when asked.
            LogUtil.e("AudioPlayer", "cannot play " + uri + ": " + e);
        }
        if (vibrate) {
            vibrate();
        }
    }

    /** Vibrates in a repeating pattern until stop(). */
    public void vibrate() {
        if (mVibrator == null) {
            mVibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        }
        if (mVibrator != null) {
            mVibrator.vibrate(PATTERN, 0);
        }
    }


    public void stop() {
        if (mPlayer != null) {
            try {
                // stop throws IllegalStateException on a player that never started, such as one
                // whose prepare failed; release is still reached.
                mPlayer.stop();
            } catch (IllegalStateException ignored) {
            }
            mPlayer.release();
            mPlayer = null;
        }
        if (mVibrator != null) {
            mVibrator.cancel();
        }
    }
}

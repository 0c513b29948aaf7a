package locker.android.lockpattern.util;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

/**
 * Stand-in (stubs/) for the pattern lock library's tone player: plays a raw sound resource on
 * each key press through a SoundPool.
 */
public class TonePlayer {
    private final SoundPool soundPool;
    private final int soundId;

    private TonePlayer(Context context, int rawResource) {
        soundPool = new SoundPool.Builder().setMaxStreams(1).setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION).build()).build();
        soundId = soundPool.load(context, rawResource, 1);
    }

    public static TonePlayer create(Context context, int rawResource) {
        return new TonePlayer(context, rawResource);
    }

    /** Plays the tone once. */
    public void play() {
        soundPool.play(soundId, 1f, 1f, 1, 0, 1f);
    }

    public void release() {
        soundPool.release();
    }
}

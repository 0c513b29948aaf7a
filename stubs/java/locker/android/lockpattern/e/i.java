package locker.android.lockpattern.e;

import android.content.Context;

import locker.android.lockpattern.util.TonePlayer;

/**
 * Stand-in (stubs/) for the pattern lock library's tone player under its second name: the same
 * job as TonePlayer.
 */
public class i extends TonePlayer {
    private i(Context context, int rawResource) {
        super(context, rawResource);
    }

    public static i a(Context context, int rawResource) {
        return new i(context, rawResource);
    }
}

// Stand-in for the player library's C: the constants the app and the other stand-ins use.
package com.google.android.exoplayer2;

public final class C {
    // A time that is not set.
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;

    public static final int SELECTION_FLAG_DEFAULT = 1;

    private C() {
    }
}

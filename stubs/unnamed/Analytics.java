// Stand-in for the analytics library's entry point; its server can't be had here.
package unnamed;

import android.content.Context;

public class Analytics {

    private static Analytics instance;

    // The one shared instance.
    public static synchronized Analytics a(Context context) {
        if (instance == null) {
            instance = new Analytics();
        }
        return instance;
    }

    // A tracker for the configuration resource; the stand-in reads nothing from it.
    public Tracker a(int configResId) {
        return new Tracker();
    }
}

// Stand-in for the analytics library's tracker: it writes each hit to the Android log instead of
// sending it.
package unnamed;

import android.util.Log;

import java.util.Map;

public class Tracker {

    private String screenName;

    // Sets the screen name that later hits carry.
    public void a(String screenName) {
        this.screenName = screenName;
    }

    // Sends a hit.
    public void a(Map<String, String> hit) {
        Log.i("Tracker", "screen=" + screenName + " " + hit);
    }
}

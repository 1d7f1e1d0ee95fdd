/*
 * Application subclass that lazily builds one analytics Tracker from an XML configuration and
 * returns that same instance on every getTracker call.
 */
package renmevia.saad.el.ghamidi;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import coran.abderrahman.soudais.R;

public class AnalyticsApplication extends Application {

    private Tracker tracker;

    public synchronized Tracker getTracker() {

        // Synchronization keeps concurrent first calls from creating two trackers.
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker);
        }

        return tracker;
    }
}

package renmevia.saad.el.ghamidi;

import android.app.Application;
import android.content.Context;

import coran.abderrahman.soudais.R;

import unnamed.Analytics;
import unnamed.Tracker;

public class AnalyticsApplication extends Application {

    private Tracker tracker;

    /**
     * Synchronized so that concurrent callers share one lazily created tracker and never build
     * two.
     */
    public synchronized Tracker getTracker() {

        if (tracker == null) {
            tracker = Analytics.a((Context) this).a(R.xml.global_tracker);
        }

        return tracker;
    }
}

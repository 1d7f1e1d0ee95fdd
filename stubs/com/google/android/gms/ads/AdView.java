// Stand-in for the ad library's banner view: no ad network can be reached here, so it shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Loads a banner for the request; the stand-in has none to load.
    public void loadAd(AdRequest request) {
    }

    /**
     * Empty here, unlike the library's, which pause, resume and free the banner.
     */
    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
    }
}

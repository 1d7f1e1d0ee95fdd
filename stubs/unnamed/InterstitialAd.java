// Stand-in for the ad library's interstitial ad. With no ad network here, every load ends at once
// with no ad, so it is never loaded and never shown.
package unnamed;

import android.content.Context;

public class InterstitialAd {

    private static final int ERROR_CODE_NO_FILL = 3;

    private String adUnitId;
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    // Sets the ad unit id.
    public void a(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    // Sets the listener.
    public void a(AdListener listener) {
        this.listener = listener;
    }

    // Loads an ad.
    public void a(AdRequest request) {
        if (listener != null) {
            listener.a(ERROR_CODE_NO_FILL);
        }
    }

    // Whether an ad is loaded.
    public boolean a() {
        return false;
    }

    // Whether an ad is loading.
    public boolean b() {
        return false;
    }

    // Shows the loaded ad; none is ever loaded here.
    public void c() {
    }
}

package renmevia.saad.el.ghamidi;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import coran.abderrahman.soudais.R;

import java.lang.reflect.Field;

public class MainActivity extends AppCompatActivity {

    private final String tag = "MainActivity";

    private AdView adView;
    // The Interstitial Ad
    InterstitialAd interstitialAd;
    // A progress dialog when we open the player
    private ProgressDialog progressDialog;
    // Whether the progress dialog has been shown
    private boolean dialogShown = false;

    private Tracker tracker;

    // Display our progress dialog
    private void showProgress (String message) {
        progressDialog = ProgressDialog.show(this, getString(R.string.testDevice), message, true);
        // This flag is set here and cleared nowhere. Once it is true, progressDialog is non-null,
        // and every later dismiss in the lifecycle callbacks runs.
        dialogShown = true;
    }

    /**
     * A Tracker is used to send events to Analytics. In this example
     * the tracker is only obtained from the {@link AnalyticsApplication}
     * so that it can be used to send the events.
     */
    private void sendTrackingEvent(String label) {
        // Needs initTracker to have run first; tracker is null until the end of onCreate.
        tracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction(label).build());
    }

    /**
     * Sets the private sHasPermanentMenuKey field by reflection so the framework treats the device
     * as having no hardware menu key. Any reflection failure is swallowed and the device default
     * stays.
     */
    private void disableMenuKey () {
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception e) {
            // The key wasn't overridden
        }
    }

    private void setupAdView () {
        // Find the ad view
        adView = findViewById(R.id.adView);

        // Build an ad request and show it
        AdRequest r = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice(getString(R.string.site))
                .build();

        adView.loadAd(r);
    }

    private InterstitialAd createInterstitialAd () {
        // Create the interstitial ad
        InterstitialAd i = new InterstitialAd(this);
        i.setAdUnitId(getString(R.string.gcm_defaultSenderId));

        // Set a listener to detect when the ad is done
        i.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdClosed() {
            }

        });

        return i;
    }

    final void loadInterstitialAd () {
        AdRequest r = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice(getString(R.string.site))
                .build();

        interstitialAd.loadAd(r);
    }

    /**
     * Nothing is shown unless the interstitial exists and has loaded.
     */
    private void showInterstitialAd () {
        if (interstitialAd != null) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        }
    }


    private void setupPlayButton () {
        // Find the player button and open our player
        findViewById(R.id.btn_enter).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only do things if the internet is working
                if (isNetworkAvailable() ) {
                    // A new request is made only when it is neither loading nor loaded. Otherwise the
                    // current interstitial state is left untouched.
                    if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
                        loadInterstitialAd();
                    }
                    // Show the loading dialog and go to the player
                    showProgress(getString(R.string.character_counter_pattern));
                    // The player opens right away. The loading dialog is closed in onStop when
                    // this activity is covered, or in onResume when it returns.
                    openPlayer();
                }
                // The internet is down. Let ppl know.
                else {
                    showNoNetworkDialog();
                }
            }
        });
    }


    // Create the player
    final void openPlayer () {
        Intent i = new Intent(this, PlayerActivity.class);
        // REORDER_TO_FRONT brings an existing PlayerActivity forward instead of stacking a second
        // copy.
        i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(i);
    }


    private void initTracker () {
        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        tracker = application.getTracker();
    }


    private void shareApp () {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        String shareBody = getString(R.string.toast_lecture_auto_fait);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.toast_repetition_fait));
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sendIntent, getString(R.string.toast_lecture_auto_stop_fait)));
    }


    /*
     * Start the app market page
     */
    private void openStorePage () {
        // A market: URI needs a store app. Without one, startActivity throws
        // ActivityNotFoundException and the web store page opens instead.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id="
                            + getString(R.string.lienPageFacebookOnApp))));
        } catch (ActivityNotFoundException anfe) {
            // There was no market client available
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id="
                            + getString(R.string.lienPageFacebookOnApp))));
        }
    }


    // Open a feedback email
    private void sendFeedbackEmail () {
        Intent i = new Intent(Intent.ACTION_SEND);
        // message/rfc822 limits the chooser to apps that accept email messages.
        i.setType("message/rfc822");
        // EXTRA_EMAIL takes a String array, even for a single address.
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.lecture)});
        i.putExtra(Intent.EXTRA_SUBJECT, "");
        i.putExtra(Intent.EXTRA_TEXT, "");
        try {
            // If no activity can be started, a short toast is shown instead of crashing.
            startActivity(Intent.createChooser(i, getString(R.string.namePACKAGE)));
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(this, getString(R.string.lienPageFacebookOnBrowser), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Returns true only when an active network exists, is connected and reports itself available.
     * A null from getActiveNetworkInfo, meaning no active network, yields false.
     */
    final boolean isNetworkAvailable () {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        boolean isAvailable = false;

        // Make sure they have a network connected
        if (networkInfo != null && networkInfo.isConnected()) {
            // The network is connected; report whether it is available
            isAvailable = networkInfo.isAvailable();
        }

        return isAvailable;
    }


    // Let the user know the internet is off
    final void showNoNetworkDialog  () {
        // Build an alert to send them to settings
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(getString(R.string.suspendu));
        alertDialog.setMessage(getString(R.string.interstitial_ad_unit_id));
        alertDialog.setPositiveButton(getString(R.string.my_email), null);
        alertDialog.create();
        alertDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // Disable the options menu key
        disableMenuKey();

        // Show an adView
        setupAdView();

        // Create and load the interstitial ad
        interstitialAd = createInterstitialAd();
        // The first request is sent at creation, so an ad may be ready by the first onPause.
        loadInterstitialAd();

        // Setup our play button
        setupPlayButton();

        // Set up analytics
        initTracker();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Clean up the ad
        if (adView != null) {
            adView.destroy();
        }

        // Remove any active dialog windows
        if (dialogShown) {
            // dialogShown guards the dismiss, because progressDialog stays null until the first
            // showProgress call.
            progressDialog.dismiss();
        }
        super.onDestroy();
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        // Handle item selection
        switch (item.getItemId()) {
            // The menu for sharing. Pull up a screen with share options
            case R.id.action_share:
                sendTrackingEvent("Share");
                shareApp();
                break;
            // The menu for rating. Open the store
            case R.id.action_rate:
                // Show the progress dialog if there is a network connection
                if (isNetworkAvailable()) {
                    // The dialog is opened before leaving for the store. onStop or onResume closes
                    // it.
                    showProgress(getString(R.string.corps_chargement));
                    sendTrackingEvent("Rate");
                    openStorePage();
                }
                // Let them know they don't have a network connection so that it can open the store
                else {
                    showNoNetworkDialog();
                }
                break;
            // The feedback menu. Create an Email Intent
            case R.id.action_fb:
                sendFeedbackEmail();
                break;

            default:
                break;
        }
        // Handled items still fall through to super, so the return value comes from the base
        // class.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // Pause any ad
        if (adView != null) {
            adView.pause();
        }

        // The interstitial is shown after super.onPause, so it appears as this activity leaves the
        // foreground, for example when the player opens.
        super.onPause();

        // Show the interstitial if it has loaded
        showInterstitialAd ();
    }


    @Override
    protected void onResume() {
        super.onResume();


        // Resume any ad
        if (adView != null) {
            adView.resume();
        }

        // Analytics: Set screen name.
        Log.i(tag, "Setting Screen name: " + tag);
        // tracker is assigned in onCreate, which always runs before onResume, so it is non-null
        // here.
        tracker.setScreenName("Screen~" + tag);

        // Send the screen view
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Remove any active dialog windows
        if (dialogShown) {
            // Returning from the player or the store page closes the loading dialog opened before
            // leaving.
            progressDialog.dismiss();
        }
    }



    @Override
    protected void onStop() {
        // Remove any active dialog windows
        if (dialogShown) {
            progressDialog.dismiss();
        }

        super.onStop();
    }
}

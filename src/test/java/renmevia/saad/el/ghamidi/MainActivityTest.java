/*
 * Drives MainActivity under Robolectric with the local playlist server running, and checks its
 * start-up views, its analytics hit, the enter button, the share, rate and feedback menu items,
 * and the loading dialog across lifecycle changes. Each test gets a freshly launched activity.
 * Analytics hits are read back from the Tracker log tag, where entry 0 is the start-up screen view
 * and entry 1 is the first menu event. Offline cases come from networkOff.
 */
package renmevia.saad.el.ghamidi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.ListView;

import coran.abderrahman.soudais.R;

import java.io.IOException;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import playlist.PlaylistServer;

/**
 * The launcher screen's features, with MainActivity launched as Android's launcher does: from the
 * manifest's launcher intent, under AnalyticsApplication.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @BeforeClass
    public static void servePlaylist() throws IOException {
        // The opened PlayerActivity fetches its playlist from this server, so the server must be
        // listening before any test; a second start in the same JVM finds the port bound and
        // returns at once.
        PlaylistServer.start();
    }

    @Before
    @SuppressWarnings("unchecked")
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The unchecked cast isn't checked here, so a launcher component that isn't a MainActivity
        // would fail only at controller.get(), with a ClassCastException.
        Class<MainActivity> launched = (Class<MainActivity>) Class.forName(launcher.getComponent().getClassName());
        // setup() runs create, start, resume and makes the window visible, so the views and the
        // start-up screen view exist before each test body runs.
        controller = Robolectric.buildActivity(launched, launcher).setup();
        activity = controller.get();
    }

    private void networkOff() {
        ConnectivityManager connectivity =
                (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the later actions in the test are expected to take their
        // offline branch.
        shadowOf(connectivity).setActiveNetworkInfo(null);
    }

    private Intent menu(int id) {
        shadowOf(activity).clickMenuItem(id);
        // Pops the next intent the activity started, or null when the click started none; each
        // call consumes one, so a test must read each intent only once.
        return shadowOf(activity).getNextStartedActivity();
    }

    private void assertNoNetworkAlert() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No network", shadowOf(alert).getTitle().toString());
        assertTrue(alert.isShowing());
    }

    @Test
    public void startShowsLayoutActionBarAndSendsScreenView() {
        assertTrue(activity.getApplication() instanceof AnalyticsApplication);
        assertNotNull(activity.getSupportActionBar());
        assertNotNull(activity.findViewById(R.id.adView));
        assertNotNull(activity.findViewById(R.id.btn_enter));
        assertNotNull(activity.interstitialAd);
        // The Tracker log line is the screen name followed by the hit map, whose HashMap order
        // isn't fixed, hence the wildcards between fields.
        assertTrue(ShadowLog.getLogsForTag("Tracker").get(0).msg
                .matches("screen=Screen~MainActivity .*type=screenview.*"));
    }

    @Test
    public void enterOpensPlayerWithLoadingDialogOrAlertsWhenOffline() throws InterruptedException {
        activity.findViewById(R.id.btn_enter).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        // assertEquals on the whole flag set means the intent carries
        // FLAG_ACTIVITY_REORDER_TO_FRONT and no other flag.
        assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, player.getFlags());
        // The started intent is replayed into a real PlayerActivity to prove that it opens the
        // player and that the three served items arrive.
        PlayerActivity opened = Robolectric.buildActivity(PlayerActivity.class, player).setup().get();
        PlayerActivityTest.awaitPlaylist(opened);
        assertEquals(3, ((ListView) opened.findViewById(R.id.listViewP)).getCount());

        networkOff();
        activity.findViewById(R.id.btn_enter).performClick();
        assertNoNetworkAlert();
        // The player intent was already taken from the queue above, so null here means the offline
        // tap started nothing.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void shareSendsEventAndOpensChooser() {
        Intent chooser = menu(R.id.action_share);
        // The chooser carries the real share intent under EXTRA_INTENT; the checks below read its
        // subject and text.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("An audio player", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("coran.abderrahman.soudais"));
        // Index 1 is the menu event that follows the start-up screen view at index 0.
        assertTrue(ShadowLog.getLogsForTag("Tracker").get(1).msg.matches(".*action=Share.*"));
    }

    @Test
    public void rateOpensStoreAppOrWebPageOrAlertsWhenOffline() {
        // With activity checks off by default, any started intent succeeds, so the first choice,
        // the store app's market address, is what gets started.
        assertEquals(Uri.parse("market://details?id=coran.abderrahman.soudais"), menu(R.id.action_rate).getData());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowLog.getLogsForTag("Tracker").get(1).msg.matches(".*action=Rate.*"));

        // No store app: only a browser takes the web page.
        shadowOf(activity.getApplication()).checkActivities(true);
        // checkActivities(true) makes startActivity throw for intents that nothing resolves, so
        // the market intent fails and the activity must fall back to this web address, which the
        // browser entry below resolves.
        Uri web = Uri.parse("https://play.google.com/store/apps/details?id=coran.abderrahman.soudais");
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        assertEquals(web, menu(R.id.action_rate).getData());

        networkOff();
        // Offline, rate starts nothing and shows the alert instead.
        assertEquals(null, menu(R.id.action_rate));
        assertNoNetworkAlert();
    }

    @Test
    public void feedbackOpensEmailChooserOrToastsWhenNoApp() {
        Intent email = menu(R.id.action_fb).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", email.getType());
        assertEquals("feedback@example.com", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        shadowOf(activity.getApplication()).checkActivities(true);
        // With activity checks on and no email app registered, the chooser can't be started, and a
        // toast replaces it.
        assertEquals(null, menu(R.id.action_fb));
        assertEquals("No email app is installed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingAndReturningCloseTheLoadingDialog() {
        activity.findViewById(R.id.btn_enter).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Leaving through pause and stop must dismiss the dialog that enter showed.
        controller.pause().stop();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        controller.restart().start().resume();
        activity.findViewById(R.id.btn_enter).performClick();
        // A bare pause and resume, with no stop, must close a newly shown dialog too.
        controller.pause().resume();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}

/*
 * Drives PlayerActivity under Robolectric against the local playlist server, whose dikrs.xml
 * yields three rows. Before each test, open waits for the playlist and registers every item's url
 * with ShadowMediaPlayer, so a player prepares in PREPARATION ms and ends after DURATION ms of the
 * main looper's paused clock. Tests move that clock with idle and read results from the status
 * text, the seek bar, currentIndex and mediaPlayer. Offline cases clear the active network and
 * read the latest alert's message.
 */
package renmevia.saad.el.ghamidi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import coran.abderrahman.soudais.R;

import java.io.IOException;
import java.net.Socket;
import java.time.Duration;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import playlist.PlaylistServer;

/**
 * The player screen's features, with PlayerActivity opened by the launcher's intent and its
 * playlist fetched from the stand-in server. The host's shadow MediaPlayer plays each url.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

    // 01:02:05, long enough to show the hours.
    private static final int DURATION = 3725000;
    /**
     * Milliseconds that a registered url takes to prepare; idling this long after a tap fires
     * onPrepared, which turns Loading into Playing.
     */
    private static final int PREPARATION = 100;

    private ActivityController<PlayerActivity> controller;
    private PlayerActivity activity;

    @BeforeClass
    public static void servePlaylist() throws IOException {
        PlaylistServer.start();
    }

    @Before
    public void open() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        controller = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        activity = controller.get();
        // The urls come from the fetched items, so they can be registered only once the playlist
        // is in.
        awaitPlaylist(activity);
        for (MediaItem item : activity.items) {
            // Gives every served url the same length and preparation delay in the shadow player.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(item.getUrl()),
                    new ShadowMediaPlayer.MediaInfo(DURATION, PREPARATION));
        }
    }

    /** The playlist arrives from a worker thread; this waits up to five seconds for its rows. */
    static void awaitPlaylist(PlayerActivity player) throws InterruptedException {
        // At most 500 tries of 10 ms, about five seconds. Each sleep lets the worker thread
        // progress, and each idle runs whatever it posted to the main thread. If nothing arrives,
        // it returns quietly and leaves the failure to the test's own asserts.
        for (int tries = 0; player.items.length == 0 && tries < 500; tries++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void idle(long millis) {
        // The main looper runs on a paused clock: idleFor moves it forward and runs every task due
        // meanwhile, such as preparation, progress ticks and track completion; idle(0) runs only
        // what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private void playRow(int position) {
        shadowOf((ListView) activity.findViewById(R.id.listViewP)).performItemClick(position);
        // After this wait the shadow player has prepared and playback has started.
        idle(PREPARATION);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void networkOff() {
        ConnectivityManager connectivity =
                (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
    }

    private String latestDialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void playlistRowsComeFromTheServedXml() throws Exception {
        ListView list = activity.findViewById(R.id.listViewP);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("1- Morning", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
        assertEquals("3- Night", ((TextView) list.getAdapter().getView(2, null, list)).getText().toString());
        assertEquals("http://127.0.0.1:8765/night.wav", activity.items[2].getUrl());

        // A half-sent request holds the server: the screen opens without waiting for the playlist,
        // and its rows come once the server answers. Were the fetch on the UI thread, the stall
        // would end only by the timer.
        Socket stall = new Socket("127.0.0.1", 8765);
        // Only the request line is sent, never the blank line that ends the headers, so the server
        // keeps waiting on this connection. PlaylistServer sets no executor, so the JDK server
        // handles each exchange on its one dispatcher thread, and every other request waits behind
        // this one.
        stall.getOutputStream().write("GET /dikrs.xml HTTP/1.1\r\n".getBytes());
        // Gives the server time to accept the connection and block on it before the second screen
        // opens.
        Thread.sleep(200);
        // This thread closes the stall after three seconds in any case, so the server is freed
        // even if the close below is never reached.
        new Thread(() -> {
            try {
                Thread.sleep(3000);
                stall.close();
            } catch (Exception ignored) {
            }
        }).start();
        PlayerActivity stalled = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        // Right after setup the server is still holding the fetch, so a screen that opened anyway
        // has no items yet.
        assertEquals(0, stalled.items.length);
        // Closing the half-sent request frees the server to answer the pending fetch; the thread's
        // later close does nothing to a socket that is already closed.
        stall.close();
        awaitPlaylist(stalled);
        assertEquals(3, ((ListView) stalled.findViewById(R.id.listViewP)).getCount());
    }

    @Test
    public void tappedRowStreamsWithStatusTimesAndProgress() {
        shadowOf((ListView) activity.findViewById(R.id.listViewP)).performItemClick(1);
        assertEquals("2- Evening Loading", text(R.id.mediaNowPlaying));
        idle(PREPARATION);
        assertTrue(activity.mediaPlayer.isPlaying());
        assertEquals("2- Evening Playing", text(R.id.mediaNowPlaying));
        // 3725000 ms is 3725 s, that is 1 h 2 min 5 s, shown with its hours; the seek bar's max is
        // the raw millisecond duration.
        assertEquals("01:02:05", text(R.id.totalTime));
        assertEquals(DURATION, ((SeekBar) activity.findViewById(R.id.seekbar)).getMax());

        idle(2000);
        // Two seconds in, the current time reads 00:02 with no hours field, although the total has
        // one; the progress may be off by up to 100 ms.
        assertEquals("00:02", text(R.id.currentTime));
        assertEquals(2000, ((SeekBar) activity.findViewById(R.id.seekbar)).getProgress(), 100);
    }

    @Test
    public void pauseKeepsThePositionAndPlayResumesFromIt() {
        click(R.id.buttonPlay);
        idle(PREPARATION + 3000);
        assertEquals(0, activity.currentIndex);
        MediaPlayer player = activity.mediaPlayer;

        click(R.id.buttonPause);
        int position = player.getCurrentPosition();
        assertEquals(3000, position, 100);
        assertFalse(player.isPlaying());
        assertEquals("1- Morning Paused", text(R.id.mediaNowPlaying));
        // Five paused seconds must not move the position, and the resume below must reuse the same
        // MediaPlayer rather than prepare a new one.
        idle(5000);
        click(R.id.buttonPlay);
        assertSame(player, activity.mediaPlayer);
        assertTrue(player.isPlaying());
        assertEquals(position, player.getCurrentPosition(), 100);
    }

    @Test
    public void nextAndPreviousWrapAround() {
        // An empty playlist leaves play, next and previous with nothing to start.
        MediaItem[] served = activity.items;
        // With no items and nothing played yet in this test, none of the three buttons may create
        // a player.
        activity.items = new MediaItem[0];
        for (int id : new int[] {R.id.buttonPlay, R.id.buttonNext, R.id.buttonPrevious}) {
            click(id);
        }
        assertNull(activity.mediaPlayer);
        activity.items = served;

        playRow(2);
        // From the last row, next wraps to 0 and shows Loading at once; previous then wraps from 0
        // back to 2, and the next press steps to 1.
        click(R.id.buttonNext);
        assertEquals(0, activity.currentIndex);
        assertEquals("1- Morning Loading", text(R.id.mediaNowPlaying));
        click(R.id.buttonPrevious);
        assertEquals(2, activity.currentIndex);
        click(R.id.buttonPrevious);
        assertEquals(1, activity.currentIndex);
    }

    @Test
    public void seekDragMovesThePositionAndKeepsAUserPause() {
        SeekBar seekBar = activity.findViewById(R.id.seekbar);
        // Touching the seek bar before any track plays must leave its max at 0 without failing.
        activity.onStartTrackingTouch(seekBar);
        assertEquals(0, seekBar.getMax());

        playRow(0);
        // A drag pauses the playing track; releasing it at 60000 ms seeks there and resumes,
        // because the track was playing before the drag.
        activity.onStartTrackingTouch(seekBar);
        assertFalse(activity.mediaPlayer.isPlaying());
        activity.onProgressChanged(seekBar, 60000, true);
        activity.onStopTrackingTouch(seekBar);
        // idle(0) runs the tasks already due without moving the clock, so the position stays near
        // 60000 ms and the time reads 01:00.
        idle(0);
        assertTrue(activity.mediaPlayer.isPlaying());
        assertEquals(60000, activity.mediaPlayer.getCurrentPosition(), 100);
        assertEquals("01:00", text(R.id.currentTime));

        // After a user pause, the same drag moves the position to exactly 90000 ms but must not
        // restart playback.
        click(R.id.buttonPause);
        activity.onStartTrackingTouch(seekBar);
        activity.onProgressChanged(seekBar, 90000, true);
        activity.onStopTrackingTouch(seekBar);
        idle(0);
        assertFalse(activity.mediaPlayer.isPlaying());
        assertEquals(90000, activity.mediaPlayer.getCurrentPosition());
    }

    @Test
    public void menuTogglesAutoPlayAndRepeatAndOpensVolume() {
        // The activity's menu lives on the appcompat action bar Toolbar, whose item titles show
        // each toggle's state.
        Menu menu = ((Toolbar) activity.findViewById(android.support.v7.appcompat.R.id.action_bar)).getMenu();
        // action_contact toggles auto-play, which starts on: the first click turns it off and the
        // second turns it back on, each with a toast; action_lecture_auto_stop toggles repeat,
        // which starts off.
        shadowOf(activity).clickMenuItem(R.id.action_contact);
        assertEquals("Auto-play: off", menu.findItem(R.id.action_contact).getTitle());
        assertEquals("Auto-play off", ShadowToast.getTextOfLatestToast());
        shadowOf(activity).clickMenuItem(R.id.action_contact);
        assertEquals("Auto-play on", ShadowToast.getTextOfLatestToast());

        shadowOf(activity).clickMenuItem(R.id.action_lecture_auto_stop);
        assertEquals("Repeat: on", menu.findItem(R.id.action_lecture_auto_stop).getTitle());
        assertEquals("Repeat on", ShadowToast.getTextOfLatestToast());
        shadowOf(activity).clickMenuItem(R.id.action_lecture_auto_stop);
        assertEquals("Repeat off", ShadowToast.getTextOfLatestToast());

        // action_repetition opens a dialog whose view is a SeekBar spanning the music stream's
        // volume range; moving it sets that stream's volume directly.
        shadowOf(activity).clickMenuItem(R.id.action_repetition);
        assertEquals("Volume", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        SeekBar volume = (SeekBar) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), volume.getMax());
        volume.setProgress(2);
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void endOfTrackRepeatsOrAdvancesWrapping() {
        shadowOf(activity).clickMenuItem(R.id.action_lecture_auto_stop);
        playRow(2);
        MediaPlayer first = activity.mediaPlayer;
        // With repeat on, row 2 ends after DURATION ms and restarts on a new MediaPlayer at the
        // same index.
        idle(DURATION);
        assertEquals(2, activity.currentIndex);
        assertNotSame(first, activity.mediaPlayer);

        shadowOf(activity).clickMenuItem(R.id.action_lecture_auto_stop);
        // With repeat off and auto-play on, the replay prepares in 100 ms and ends DURATION ms
        // later, exactly at the end of this window; the index then wraps from 2 to 0, and the new
        // player is still Loading.
        idle(PREPARATION + DURATION);
        assertEquals(0, activity.currentIndex);
        assertEquals("1- Morning Loading", text(R.id.mediaNowPlaying));
    }

    @Test
    public void errorResetsThePlayerAndBufferingShowsInTheStatus() {
        playRow(0);
        // The start and end of buffering swap the status word and show, then hide, the progress
        // bar.
        shadowOf(activity.mediaPlayer).invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
        assertEquals("1- Morning Buffering", text(R.id.mediaNowPlaying));
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
        shadowOf(activity.mediaPlayer).invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
        assertEquals("1- Morning Playing", text(R.id.mediaNowPlaying));
        assertEquals(View.INVISIBLE, activity.progressBar.getVisibility());

        shadowOf(activity.mediaPlayer).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertNull(activity.mediaPlayer);
        assertEquals("This audio can't be played.", latestDialogMessage());
        assertEquals("1- Morning Error", text(R.id.mediaNowPlaying));
        assertFalse(activity.findViewById(R.id.buttonPause).isEnabled());
    }

    @Test
    public void ringingCallPausesPlayback() {
        playRow(0);
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // The shadow TelephonyManager tells registered listeners about the ringing state, so this
        // proves that the activity listens for calls and pauses.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
        assertFalse(activity.mediaPlayer.isPlaying());
        assertEquals("1- Morning Paused", text(R.id.mediaNowPlaying));
    }

    @Test
    public void backAndClosingReleaseThePlayerAndTheCallListener() {
        playRow(0);
        // Back alone releases the player; the full teardown below must also unregister the call
        // listener, leaving LISTEN_NONE.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNull(activity.mediaPlayer);

        controller.pause().stop().destroy();
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        assertEquals(PhoneStateListener.LISTEN_NONE, shadowOf(telephony).getEventFlags());
    }

    @Test
    public void everyPlayActionShowsTheOfflineDialogWithoutANetwork() {
        playRow(0);
        networkOff();
        // The track ends while offline: auto-play may not move on, so the index stays 0 and the
        // offline message shows.
        idle(DURATION);
        assertEquals(0, activity.currentIndex);
        assertEquals("Connect to the internet and try again.", latestDialogMessage());

        for (int id : new int[] {R.id.buttonPlay, R.id.buttonNext, R.id.buttonPrevious}) {
            // Clearing the recorded dialogs first makes each check see only the alert from this
            // click.
            ShadowAlertDialog.reset();
            click(id);
            assertEquals("Connect to the internet and try again.", latestDialogMessage());
        }
        ShadowAlertDialog.reset();
        shadowOf((ListView) activity.findViewById(R.id.listViewP)).performItemClick(1);
        assertEquals("Connect to the internet and try again.", latestDialogMessage());
        assertEquals(0, activity.currentIndex);
    }

    @Test
    public void statusSplitsOneToThreeDigitIndexesFromTheName() {
        String url = activity.items[0].getUrl();
        activity.items = new MediaItem[] {
                new MediaItem("12- Dawn", url), new MediaItem("123- Dusk", url), new MediaItem("Noon", url)};
        // currentIndex is still 0; with a number prefix before "- ", the status follows the name,
        // for two and three digits alike, and a title with no prefix gets the status in front.
        activity.showStatus("Paused");
        assertEquals("12- Dawn Paused", text(R.id.mediaNowPlaying));
        activity.currentIndex = 1;
        activity.showStatus("Paused");
        assertEquals("123- Dusk Paused", text(R.id.mediaNowPlaying));
        activity.currentIndex = 2;
        activity.showStatus("Paused");
        assertEquals("Paused Noon", text(R.id.mediaNowPlaying));
    }
}

/*
 * Streams a playlist of audio tracks read from an XML document on the network, playing one track
 * at a time through a single MediaPlayer that the activity owns and rebuilds for each fresh track.
 * onCreate wires the views, an ad banner, a call-state listener and a background playlist loader.
 * List taps and the play, next and previous buttons all go through startPlayback, which either
 * resumes the paused player from resumePosition or builds and asynchronously prepares a new one.
 * The player callbacks drive the rest: onPrepared starts sound and the once-a-second
 * progressUpdater loop, onInfo reflects buffering, onCompletion repeats or advances, and onError
 * tears the player down. currentIndex, resumePosition and paused are shared by these handlers, all
 * of which run on the UI thread.
 */
package renmevia.saad.el.ghamidi;

import android.app.AlertDialog;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import coran.abderrahman.soudais.R;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PlayerActivity extends AppCompatActivity implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
        SeekBar.OnSeekBarChangeListener {


    //Banner
    private AdView adView;
    //list
    private ArrayList<HashMap<String, String>> sourateList;

    /**
     * Kept as fields so onDestroy can unregister the same listener with LISTEN_NONE.
     */
    private TelephonyManager telephonyManager;
    private PhoneStateListener phoneStateListener;

    /**
     * Null until the first fresh startPlayback, and null again after releasePlayer or resetPlayer.
     */
    MediaPlayer mediaPlayer;
    /**
     * Position in milliseconds saved on pause; a nonzero value makes startPlayback seek and
     * restart the existing player instead of building a new one.
     */
    int resumePosition = 0;
    boolean isConnected;
    /**
     * Set true by the pause button and false when a seek drag interrupts running playback;
     * onStopTrackingTouch reads it to decide whether to resume after the drag.
     */
    boolean paused;

    //Controls
    private ImageButton pauseButton;
    private TextView nowPlayingText;
    private TextView currentTimeText;
    private SeekBar seekBar;
    ProgressBar progressBar;
    //list sourates
    private ListView playlistView;
    /**
     * Starts empty, so the button handlers' length checks return early until setupList replaces
     * the array on the UI thread; entry i holds the row titled with number i+1.
     */
    MediaItem[] items = new MediaItem[0];
    /**
     * Index into items of the selected track; starts at 0, and next and previous wrap it around
     * both ends.
     */
    int currentIndex;
    AudioManager audioManager;

    private Handler handler;

    //playback options chosen by the user
    private boolean autoAdvance = true;
    /**
     * onCompletion checks this before autoAdvance, so with both on the same track replays.
     */
    private boolean repeat = false;

    /**
     * Saved by onCreateOptionsMenu so onOptionsItemSelected can retitle the toggle items.
     */
    private Menu menu;

    /**
     * These keys are both the child element names read from each XML entry and the map keys that
     * setupList reads back.
     */
    private String nameKey = "name";
    private String urlKey = "url";

    //Create time into the good format
    private String formatTime(long duree) {
        StringBuffer sb = new StringBuffer();
        // Splits milliseconds by integer division: 3,725,000 ms gives 1 hour, 2 minutes and 5
        // seconds, printed as "01:02:05", while 125,000 ms has no hours and prints "02:05".
        int hours = (int) (duree / 3600000);
        int minutes = (int) ((duree % 3600000) / 60000);
        int seconds = (int) (((duree % 3600000) % 60000) / 1000);

        if (hours == 0) {
            sb.append(String.format("%02d", minutes))
                    .append(":").append(String.format("%02d", seconds));
        } else {
            sb.append(String.format("%02d", hours))
                    .append(":").append(String.format("%02d", minutes))
                    .append(":").append(String.format("%02d", seconds));
        }
        return sb.toString();
    }

    //Service hors ligne
    private void showDialog(String message) {
        // The single positive button has a null listener, so pressing it only dismisses the
        // dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.suspendu));
        builder.setMessage(message);
        builder.setPositiveButton(getString(R.string.my_email), null);
        builder.create();
        builder.show();
    }

    private void showTrackInfo(String index, String title, String status) {
        // Produces text of the form "12- title status".
        nowPlayingText.setText(index + "- " + title + " " + status);
    }

    private void startPlayback(String url) {

        // A nonzero position means the current player was paused mid-track: it seeks there and
        // calls onPrepared directly to start it, skipping a new prepare, and the url is not used
        // in this branch.
        if (resumePosition != 0) {
            mediaPlayer.seekTo(resumePosition);
            onPrepared(mediaPlayer);
        } else {
            // Otherwise any old player is stopped and released, and a new one gets this activity
            // as all four of its listeners.
            releasePlayer();
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnInfoListener(this);
            mediaPlayer.setOnPreparedListener(this);

            try {
                // Any setDataSource failure goes through onError with -1 codes, which resets the
                // player and shows the error dialog; the return keeps prepareAsync from running.
                mediaPlayer.setDataSource(url);
            } catch (IllegalArgumentException e) {
                onError(mediaPlayer, -1, -1);
                return;
            } catch (IllegalStateException e) {
                onError(mediaPlayer, -1, -1);
                return;
            } catch (IOException e) {
                onError(mediaPlayer, -1, -1);
                return;
            }


            try {
                // prepareAsync returns at once and onPrepared starts playback later; until then
                // the seek bar and pause button stay disabled and the spinner shows.
                mediaPlayer.prepareAsync();

                showStatus(getString(R.string.message1));
                seekBar.setEnabled(false);
                pauseButton.setEnabled(false);

                progressBar.setVisibility(View.VISIBLE);

                resumePosition = 0;

            } catch (IllegalStateException e) {
                onError(mediaPlayer, -1, -1);
            }
        }
    }

    /**
     * True only when the whole string parses as an int; showStatus applies it to one-, two- and
     * three-character title prefixes.
     */
    private static boolean isNumeric(String input) {
        boolean isNumeric = false;
        try {
            Integer.parseInt(input);
            isNumeric = true;
        } catch (NumberFormatException e) {
            isNumeric = false;
        }
        return isNumeric;
    }

    final void showStatus(String status) {
        // Titles built in setupList look like "12- name"; the prefix checks count the leading
        // digits and cut the title after "- ". For "12- Al", "1" parses, "12-" does not, "12"
        // does, giving showTrackInfo("12", "Al", status). Requires items to be non-empty and
        // titles at least three characters long.
        if (isNumeric(items[currentIndex].title.substring(0, 1))) {
            if (isNumeric(items[currentIndex].title.substring(0, 3)))
                showTrackInfo(items[currentIndex].title.substring(0, 3), items[currentIndex].title.substring(5), status);
            else if (isNumeric(items[currentIndex].title.substring(0, 2)))
                showTrackInfo(items[currentIndex].title.substring(0, 2), items[currentIndex].title.substring(4), status);
            else
                showTrackInfo(items[currentIndex].title.substring(0, 1), items[currentIndex].title.substring(3), status);
        } else
            nowPlayingText.setText(status + " " + items[currentIndex].title);
    }

    /**
     * Uses reflection to force the private ViewConfiguration field sHasPermanentMenuKey to false,
     * so the action bar shows its overflow menu even where a hardware menu key exists; any failure
     * is swallowed.
     */
    private void disablePermanentMenuKey() {
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            // getDeclaredField throws rather than returning null when the field is absent, so that
            // case ends in the catch.
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception ignored) {
        }
    }

    private void bindViews() {
        pauseButton = findViewById(R.id.buttonPause);
        progressBar = findViewById(R.id.progressBar);
        seekBar = findViewById(R.id.seekbar);
        nowPlayingText = findViewById(R.id.mediaNowPlaying);
        currentTimeText = findViewById(R.id.currentTime);
        playlistView = findViewById(R.id.listViewP);
    }

    private void initAds() {

        adView = findViewById(R.id.adView);

        // The request marks the emulator and one device id read from resources as test devices.
        AdRequest request = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice(getString(R.string.site)).build();

        adView.loadAd(request);
    }

    private void initControls() {

        // Created on the UI thread, so progressUpdater runs there and may touch views.
        handler = new Handler();
        seekBar.setOnSeekBarChangeListener(this);

        progressBar.setVisibility(View.INVISIBLE);
        // Stays disabled until onPrepared or a buffering event enables it.
        pauseButton.setEnabled(false);

    }

    private void initPhoneListener() {

        telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // Both ringing and off-hook pause; pausePlayback does nothing when nothing is
                // playing, so repeated state changes are harmless, and returning to idle does not
                // resume.
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    pausePlayback();
                }
                if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                    pausePlayback();
                }
            }
        };
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    final void pausePlayback() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            // Saving the position routes the next play press through the resume branch of
            // startPlayback.
            resumePosition = mediaPlayer.getCurrentPosition();

            showStatus(getString(R.string.send_with));
        }
    }

    private void setupList() {
        // The playlist is fetched on a worker thread so a slow network does not freeze the screen;
        // the rows are built back on the UI thread. Until then items is empty.
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadDikrs();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs after loadDikrs has filled sourateList, replacing items as a whole.
                        int size = sourateList.size();
                        items = new MediaItem[size];

                        for (int i = 0; i < items.length; i++) {
                            // Numbering from 1 yields titles like "1- name", the form showStatus
                            // parses.
                            items[i] = new MediaItem(i + 1 + "- " + sourateList.get(i).get(nameKey), sourateList.get(i).get(urlKey));
                        }

                        DikrAdapter dikrAdapter = new DikrAdapter(PlayerActivity.this, R.layout.list_row_media, items);
                        playlistView.setAdapter(dikrAdapter);
                    }
                });
            }
        }).start();
    }

    private void loadDikrs() {
        // 1. StrictMode permits everything on the calling thread, the worker thread that setupList
        // starts; network reads are not barred there anyway.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // 2. parse the XML from the web
        String url = getString(R.string.toast_repetition_stop_fait);
        // A new list on each call; each dikr element becomes one map holding its name and url
        // values.
        sourateList = new ArrayList<>();

        DikrXmlParser parser = new DikrXmlParser();
        NodeList dikrs = parser.getRootElement(parser.loadDocument(url)).getElementsByTagName("dikr");

        for (int i = 0; i < dikrs.getLength(); i++) {
            HashMap<String, String> map = new HashMap<>();

            Element e = (Element) dikrs.item(i);
            map.put(nameKey, parser.getValue(e, nameKey));
            map.put(urlKey, parser.getValue(e, urlKey));

            sourateList.add(map);
        }
    }

    private void setupItemClick() {
        playlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Connectivity is checked before any playback; when offline only the dialog
                // appears.
                isConnected = isNetworkAvailable();
                if (isConnected) {

                    // Tapping the current track while a player exists restarts it only if it is
                    // not playing, resuming from any saved position; tapping it while it plays
                    // does nothing.
                    if (currentIndex == position && mediaPlayer != null) {
                        if (!mediaPlayer.isPlaying()) {
                            startPlayback(items[currentIndex].getUrl());
                        }
                    } else {
                        // A different row clears resumePosition so startPlayback builds a new
                        // player instead of seeking the old one.
                        resumePosition = 0;
                        currentIndex = position;
                        startPlayback(items[currentIndex].getUrl());
                    }
                } else {
                    showDialog(getString(R.string.interstitial_ad_unit_id));
                }
            }
        });
    }

    private void setupButtons() {
        setupPlayButton();
        setupPauseButton();
        setupNextButton();
        setupPreviousButton();
    }

    private void setupPlayButton() {
        findViewById(R.id.buttonPlay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (items.length == 0) return;
                isConnected = isNetworkAvailable();
                if (isConnected) {
                    // With no player this starts the track at currentIndex fresh (index 0 before
                    // any choice); with a stopped or paused player it goes through startPlayback,
                    // which resumes from any saved position.
                    if (mediaPlayer != null) {
                        if (!mediaPlayer.isPlaying()) {
                            startPlayback(items[currentIndex].getUrl());
                        }
                    } else {
                        startPlayback(items[currentIndex].getUrl());
                    }
                } else {
                    showDialog(getString(R.string.interstitial_ad_unit_id));
                }
            }
        });
    }

    private void setupPauseButton() {
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the position so the next play press resumes here, and sets paused so a
                // later seek drag only moves the saved position instead of restarting sound.
                mediaPlayer.pause();
                resumePosition = mediaPlayer.getCurrentPosition();

                showStatus(getString(R.string.send_with));
                progressBar.setVisibility(View.INVISIBLE);
                paused = true;
            }
        });

    }

    private void setupNextButton() {
        findViewById(R.id.buttonNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (items.length == 0) return;
                isConnected = isNetworkAvailable();
                if (isConnected) {
                    // Wraps from the last track to the first: with 5 items, index 4 moves to 0.
                    if (currentIndex + 1 < items.length) {
                        resumePosition = 0;
                        currentIndex++;
                        startPlayback(items[currentIndex].getUrl());
                    } else {
                        resumePosition = 0;
                        currentIndex = 0;
                        startPlayback(items[currentIndex].getUrl());
                    }
                } else {
                    showDialog(getString(R.string.interstitial_ad_unit_id));
                }
            }
        });
    }

    private void setupPreviousButton() {
        findViewById(R.id.buttonPrevious).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (items.length == 0) return;
                isConnected = isNetworkAvailable();
                if (isConnected) {
                    // Wraps from the first track to the last: with 5 items, index 0 moves to 4.
                    if (currentIndex - 1 > -1) {
                        resumePosition = 0;
                        currentIndex--;
                        startPlayback(items[currentIndex].getUrl());
                    } else {
                        resumePosition = 0;
                        currentIndex = items.length - 1;
                        startPlayback(items[currentIndex].getUrl());
                    }
                } else {
                    showDialog(getString(R.string.interstitial_ad_unit_id));
                }
            }
        });
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            // Release errors are ignored so the field is still cleared.
            try {
                mediaPlayer.release();
            } catch (Exception e) {
            }
            mediaPlayer = null;

            // Removing progressUpdater ends the one-second loop, which would otherwise read the
            // now null player.
            if (progressUpdater != null) {
                handler.removeCallbacks(progressUpdater, null);
            }
        }
    }

    /**
     * Like releasePlayer but calls reset before release and lets exceptions propagate; onError
     * uses it.
     */
    private void resetPlayer() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;

            if (progressUpdater != null) {
                handler.removeCallbacks(progressUpdater, null);
            }
        }
    }

    final boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        // Counts as online only when an active network exists and is both connected and available.
        if (activeNetworkInfo == null)
            return false;
        else if (!activeNetworkInfo.isConnected())
            return false;
        else return activeNetworkInfo.isAvailable();
    }

    final void updateSeekBar() {
        seekBar.setProgress(mediaPlayer.getCurrentPosition());
        // Reposting progressUpdater keeps the loop going every 1000 ms until releasePlayer or
        // resetPlayer removes it.
        handler.postDelayed(progressUpdater, 1000);
    }

    final void updateTimeText() {
        currentTimeText.setText(formatTime(mediaPlayer.getCurrentPosition()));
    }

    private void showVolumeDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            SeekBar volume = new SeekBar(this);
            volume.setProgress(0);
            volume.setSecondaryProgress(0);

            // The slider spans 0 to the music stream's maximum and starts at its current volume.
            audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
            volume.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            volume.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

            builder.setView(volume);

            volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar volume, int volumeLevel, boolean fromUser) {
                    // Flags of 0 set the volume without showing the system volume panel.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumeLevel, 0);
                }

                @Override
                public void onStartTrackingTouch(SeekBar volume) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar volume) {
                }
            });
            builder.setTitle(getString(R.string.action_share));
            builder.setPositiveButton(getString(R.string.my_email), null);
            builder.create();
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mp != null) {
            isConnected = isNetworkAvailable();
            if (isConnected) {
                // repeat hands the same track's url back to startPlayback.
                if (repeat) {
                    startPlayback(items[currentIndex].getUrl());
                } else if (autoAdvance) {
                    // Advances and wraps to the first track after the last; with both options off
                    // playback just stops at the end.
                    if (currentIndex + 1 < items.length) {
                        currentIndex++;
                        startPlayback(items[currentIndex].getUrl());

                    } else {
                        currentIndex = 0;
                        startPlayback(items[currentIndex].getUrl());
                    }
                }
            } else {
                showDialog(getString(R.string.interstitial_ad_unit_id));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        // bindViews must run before the other setup steps, which use the view fields; setupList
        // only starts the background load, so items can still be empty when the buttons are wired.
        disablePermanentMenuKey();

        bindViews();
        initAds();
        initControls();
        initPhoneListener();
        setupList();
        setupItemClick();
        setupButtons();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_player, menu);
        this.menu = menu;
        return true;
    }

    @Override
    protected void onDestroy() {

        if (adView != null) {
            adView.destroy();
        }

        releasePlayer();
        // Unregistering stops call events from reaching this activity after it is gone.
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        super.onDestroy();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Also called directly with -1 codes from startPlayback and onPrepared; returning true
        // marks the error handled, so MediaPlayer does not go on to call onCompletion.
        resetPlayer();
        showDialog(getString(R.string.create_calendar_title));
        showStatus(getString(R.string.appbar_scrolling_view_behavior));

        progressBar.setVisibility(View.INVISIBLE);
        pauseButton.setEnabled(false);
        resumePosition = 0;
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        switch (what) {
            // Buffering start shows the spinner while keeping the controls enabled; buffering end
            // hides it and clears resumePosition.
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                showStatus(getString(R.string.banner_ad_unit_id));
                seekBar.setEnabled(true);
                pauseButton.setEnabled(true);
                progressBar.setVisibility(View.VISIBLE);
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                showStatus(getString(R.string.google_app_id));
                seekBar.setEnabled(true);
                pauseButton.setEnabled(true);
                resumePosition = 0;
                progressBar.setVisibility(View.INVISIBLE);
                break;
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Releases the player before the default back handling, so releasePlayer in onDestroy
            // then finds it null.
            releasePlayer();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // action_contact toggles autoAdvance, action_repetition opens the volume dialog and
            // action_lecture_auto_stop toggles repeat; each toggle retitles its item and shows a
            // toast for the new state.
            case R.id.action_contact:
                MenuItem autoAdvanceItem = menu.findItem(R.id.action_contact);
                if (autoAdvance) {
                    autoAdvance = false;
                    autoAdvanceItem.setTitle(getString(R.string.action_fb));
                    Toast.makeText(PlayerActivity.this, getString(R.string.time), Toast.LENGTH_SHORT).show();
                } else {
                    autoAdvance = true;
                    autoAdvanceItem.setTitle(getString(R.string.action_lecture_auto));
                    Toast.makeText(PlayerActivity.this, getString(R.string.textCover), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.action_repetition:
                showVolumeDialog();
                break;
            case R.id.action_lecture_auto_stop:
                MenuItem repeatItem = menu.findItem(R.id.action_lecture_auto_stop);
                if (repeat) {
                    repeat = false;
                    repeatItem.setTitle(getString(R.string.action_rate));
                    Toast.makeText(PlayerActivity.this, getString(R.string.title_chargement), Toast.LENGTH_SHORT).show();
                } else {
                    repeat = true;
                    repeatItem.setTitle(getString(R.string.action_repetition));
                    Toast.makeText(PlayerActivity.this, getString(R.string.title1), Toast.LENGTH_SHORT).show();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {

        // Also called directly by startPlayback's resume branch and by onStopTrackingTouch, where
        // mp is mediaPlayer.
        if (mp != null) {
            try {
                mp.start();
            } catch (IllegalStateException e) {
                onError(mp, -1, -1);
                return;
            }

            TextView total = findViewById(R.id.totalTime);
            showStatus(getString(R.string.google_app_id));
            total.setText(formatTime(mediaPlayer.getDuration()));
            seekBar.setEnabled(true);
            pauseButton.setEnabled(true);
            progressBar.setVisibility(View.INVISIBLE);
            resumePosition = 0;

            // Duration and progress are both in milliseconds, so the seek bar position equals the
            // playback position.
            seekBar.setMax(mediaPlayer.getDuration());
            updateSeekBar();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // updateSeekBar's setProgress also fires this callback, with fromUser false, so only user
        // drags seek.
        if (fromUser) {
            currentTimeText.setText(formatTime(progress));
            mediaPlayer.seekTo(progress);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // With no player the max is set to 0 so the drag has no range; a playing track is paused
        // during the drag, and paused false records that it was running.
        if (mediaPlayer == null)
            this.seekBar.setMax(0);
        else if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            resumePosition = mediaPlayer.getCurrentPosition();
            paused = false;
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // If the drag interrupted playback, onPrepared restarts the player at the position
        // onProgressChanged already sought to; after a pause-button pause it only stores the new
        // position so the next play press resumes there.
        if (mediaPlayer == null)
            this.seekBar.setMax(0);
        else if (!paused)
            onPrepared(mediaPlayer);
        else
            resumePosition = mediaPlayer.getCurrentPosition();
    }

    /**
     * Each run moves the seek bar, reposts itself through updateSeekBar and refreshes the elapsed
     * time text.
     */
    Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            updateSeekBar();
            updateTimeText();
        }
    };

}

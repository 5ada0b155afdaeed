/*
 * Drives MainActivity, the home screen, RadioManager and RadioService together under Robolectric,
 * against a local StreamServer on port 8754 that sends TITLE as stream metadata. Each test
 * launches through AppLauncher.launch and acts on the play button, menu or notification. It then
 * runs the main looper with runUntil until the screen shows the expected state. setUp and tearDown
 * reset the static state the app shares across tests.
 */
package com.app.radiotigre;

import static com.app.radiotigre.AppLauncher.launch;
import static com.app.radiotigre.AppLauncher.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.app.radiotigre.services.MediaNotificationManager;
import com.app.radiotigre.services.RadioManager;
import com.app.radiotigre.services.RadioService;
import com.app.radiotigre.utils.Config;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.StreamServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final String TITLE = "Tigre Test - Cumbia del Monte";

    private final Context context = RuntimeEnvironment.getApplication();
    private StreamServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private ExtendedFloatingActionButton button;

    @Before
    public void setUp() throws Exception {
        // Autoplay is off so each test starts on Play; songName is static and would carry the last
        // test's title; volume 7 keeps the low-volume warning away.
        Config.AUTOPLAY_ON_START = false;
        RadioService.songName = "";
        context.getSystemService(AudioManager.class).setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        server = new StreamServer(8754, TITLE);
    }

    @After
    public void tearDown() throws Exception {
        // The activity goes first, then the singleton's binding, whose static service would
        // otherwise reach the next test, then the service itself and the server.
        controller.pause().stop().destroy();
        RadioManager.with().unbind(context);
        AppLauncher.service.destroy();
        server.close();
    }

    private void start() {
        controller = launch();
        activity = controller.get();
        button = activity.findViewById(R.id.btn_play);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Matches the label and the resource the icon was created from, for example "Pause" with
     * ic_pause_white.
     */
    private boolean buttonShows(String text, int icon) {
        return button.getText().equals(text) && shadowOf(button.getIcon()).getCreatedFromResId() == icon;
    }

    private Notification notification() {
        return shadowOf(context.getSystemService(NotificationManager.class)).getNotification(MediaNotificationManager.NOTIFICATION_ID);
    }

    private void tapInNotification(int action) {
        // Takes the Intent saved in the action's PendingIntent and passes it to onStartCommand, as
        // a tap would; action 0 toggles pause and play, and action 1 stops.
        Intent intent = shadowOf(notification().actions[action].actionIntent).getSavedIntent();
        AppLauncher.service.get().onStartCommand(intent, 0, 1);
    }

    @Test
    public void aboutAndPrivacyOpenFromTheActionBarAndBackReturnsHome() {
        start();
        shadowOf(activity).clickMenuItem(R.id.nav_about);
        idle();
        assertEquals("Acerca de", activity.getSupportActionBar().getTitle());
        assertEquals("1.0.4", text(R.id.textView_about_version));
        // Two recreations with About on top: the restored back stack must still lead to Home, and
        // Home must not be added again.
        controller.recreate().recreate();
        activity = controller.get();

        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        assertEquals("Radio Tigre", activity.getSupportActionBar().getTitle());

        shadowOf(activity).clickMenuItem(R.id.nav_privacy);
        idle();
        assertEquals("Política de privacidad", activity.getSupportActionBar().getTitle());
        String policy = text(R.id.textview_privacy_policy);
        assertTrue(policy, policy.contains("no recoge datos personales"));
        // The policy is displayed as text, without its paragraph tags.
        assertFalse(policy, policy.contains("<p>"));

        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        assertEquals("Radio Tigre", activity.getSupportActionBar().getTitle());
        assertTrue(activity.findViewById(R.id.btn_play).isShown());
    }

    @Test
    public void playShowsLoadingThenPauseAndTappingAgainPauses() throws Exception {
        start();
        assertTrue(buttonShows("Play", R.drawable.ic_play_white));
        button.performClick();
        // The loading indicator shows at once, before the looper has run.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loading).getVisibility());

        assertTrue(runUntil(() -> buttonShows("Pause", R.drawable.ic_pause_white)));
        assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());
        // No snackbar: neither an error nor the low-volume warning.
        assertNull(activity.findViewById(R.id.snackbar_text));

        button.performClick();
        assertTrue(runUntil(() -> buttonShows("Play", R.drawable.ic_play_white)));
        // Checks the player itself through the bound service, not only the button.
        assertFalse(RadioManager.getService().isPlaying());
    }

    @Test
    public void songOnAirShowsLiveAndIsTheLabelWhenHomeIsCreatedAgain() throws Exception {
        start();
        button.performClick();
        // While playing, the label is prefixed with "EN VIVO: ".
        assertTrue(runUntil(() -> text(R.id.song_name).equals("EN VIVO: " + TITLE)));
        assertEquals(TITLE, RadioService.songName);

        shadowOf(activity).clickMenuItem(R.id.nav_about);
        idle();
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        // A Home created again shows the stored songName without the prefix.
        assertEquals(TITLE, text(R.id.song_name));
    }

    @Test
    public void notificationShowsTheSongAndPausesResumesAndStops() throws Exception {
        start();
        button.performClick();
        // Waits for the title too, since the notification's text is checked against it.
        assertTrue(runUntil(() -> buttonShows("Pause", R.drawable.ic_pause_white) && RadioService.songName.equals(TITLE)));
        Notification notification = notification();
        assertEquals("Radio Tigre", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(TITLE, notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.ic_pause_white, notification.actions[0].getIcon().getResId());
        // The notification is posted as a foreground service notification.
        assertTrue((notification.flags & Notification.FLAG_FOREGROUND_SERVICE) != 0);

        tapInNotification(0);
        assertTrue(runUntil(() -> buttonShows("Play", R.drawable.ic_play_white)));
        // After the pause, the first action switches to the play icon.
        assertEquals(R.drawable.ic_play_white, notification().actions[0].getIcon().getResId());

        tapInNotification(0);
        assertTrue(runUntil(() -> buttonShows("Pause", R.drawable.ic_pause_white)));

        tapInNotification(1);
        assertTrue(runUntil(() -> buttonShows("Play", R.drawable.ic_play_white)));
        // Stop cancels the notification.
        assertNull(notification());
    }

    @Test
    public void streamDownShowsTheErrorSnackbarAndPlay() throws Exception {
        // Closing the server before the click makes the player fail, which must end in the retry
        // snackbar in white text, with Play shown and no loading indicator.
        server.close();
        start();
        button.performClick();
        assertTrue(runUntil(() -> activity.findViewById(R.id.snackbar_text) != null
                && text(R.id.snackbar_text).equals(activity.getString(R.string.error_retry))));
        assertEquals(0xFFFFFFFF, ((TextView) activity.findViewById(R.id.snackbar_text)).getCurrentTextColor());
        assertTrue(buttonShows("Play", R.drawable.ic_play_white));
        assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());
    }

    @Test
    public void lowVolumeWarnsOnPlay() {
        context.getSystemService(AudioManager.class).setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
        start();
        button.performClick();
        // The warning is expected after one idle, without waiting for the stream.
        idle();
        assertEquals(activity.getString(R.string.volume_low), text(R.id.snackbar_text));
    }

    @Test
    public void autoplayWaitsForTheServiceThenPlaysOnce() throws Exception {
        Config.AUTOPLAY_ON_START = true;
        // Intents with no action can't be bound, which includes RadioManager's, so the service
        // stays null and the test expects the please_wait toast instead of playback.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(null);
        start();
        assertTrue(runUntil(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals(activity.getString(R.string.please_wait), ShadowToast.getTextOfLatestToast());
        assertNull(RadioManager.getService());

        controller.recreate();
        activity = controller.get();
        button = activity.findViewById(R.id.btn_play);
        // Clearing the list allows binding again. After the recreation and the pause and resume,
        // the test expects playback to start and AUTOPLAY_ON_START to be cleared, so autoplay ran
        // once.
        shadowOf(InstrumentationRegistry.getInstrumentation()).getUnbindableActions().clear();
        controller.pause().resume();
        assertTrue(runUntil(() -> buttonShows("Pause", R.drawable.ic_pause_white)));
        assertFalse(Config.AUTOPLAY_ON_START);
    }
}

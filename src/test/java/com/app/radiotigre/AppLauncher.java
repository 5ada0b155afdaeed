package com.app.radiotigre;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.app.radiotigre.services.MediaNotificationManager;
import com.app.radiotigre.services.RadioService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.StreamServer;

/**
 * Starts the app as Android would, with Robolectric for Android and the stream stand-in for the
 * station: mvn -q test -Dtest=AppLauncher (-Dtitle=... names the song on air). It prints the home
 * screen's state and writes a screenshot to target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    /**
     * Static so MainActivityTest can reach and destroy the service that launch() created.
     */
    static ServiceController<RadioService> service;

    /**
     * Android's part: creates RadioService, registers it for binding and launches MainActivity.
     */
    static ActivityController<MainActivity> launch() {
        Application application = RuntimeEnvironment.getApplication();
        // Created before the activity, so the home screen's bind finds it ready.
        service = Robolectric.buildService(RadioService.class).create();
        // Robolectric starts no service for bindService. This makes a bind to RadioService connect
        // with this instance's binder.
        shadowOf(application).setComponentNameAndServiceForBindService(
                new ComponentName(application, RadioService.class), service.get().onBind(null));
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /**
     * Runs the main looper in small steps, so that the player's own threads keep pace, until the
     * condition holds or 20 seconds have passed; returns the condition.
     */
    static boolean runUntil(BooleanSupplier condition) throws InterruptedException {
        // 2000 steps of 10 ms of main-looper time make 20 seconds. The 1 ms sleeps give the
        // player's background threads real time to work.
        for (int step = 0; step < 2000 && !condition.getAsBoolean(); step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(1);
        }
        // Checked once more, so a condition met on the last step still gives true.
        return condition.getAsBoolean();
    }

    @Test
    public void start() throws Exception {
        // The server has to listen on 8754, the port of the app's stream.
        try (StreamServer server = new StreamServer(8754, System.getProperty("title", "Radio Tigre en vivo"))) {
            // a device's usual music volume
            RuntimeEnvironment.getApplication().getSystemService(AudioManager.class).setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
            MainActivity activity = launch().get();
            TextView song = activity.findViewById(R.id.song_name);
            TextView button = activity.findViewById(R.id.btn_play);
            // The result is ignored. On timeout, the screen is printed and captured as it stands.
            runUntil(() -> song.getText().toString().startsWith("EN VIVO") && button.getText().equals("Pause"));
            NotificationManager notificationManager = activity.getSystemService(NotificationManager.class);
            // Null when nothing was posted. The print below handles that case.
            Notification notification = shadowOf(notificationManager).getNotification(MediaNotificationManager.NOTIFICATION_ID);
            System.out.println("Action bar: " + activity.getSupportActionBar().getTitle());
            System.out.println("Song: " + song.getText());
            System.out.println("Button: " + button.getText());
            System.out.println("Notification: " + (notification == null ? "none"
                    : notification.extras.get(Notification.EXTRA_TITLE) + " - " + notification.extras.get(Notification.EXTRA_TEXT)));
            View window = activity.getWindow().getDecorView();
            // createBitmap throws on a zero width or height. setup() has laid out the window by
            // now.
            Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(bitmap));
            // FileOutputStream creates no folders, so target/ must already exist, as it does after
            // a Maven build.
            try (FileOutputStream out = new FileOutputStream("target/home.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: target/home.png");
        }
    }
}

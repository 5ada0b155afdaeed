/*
 * Builds and posts the foreground media notification for RadioService. One startNotify overload
 * stores the playback status and the other stores the title and song text; both then rebuild the
 * whole notification from the stored fields. Nothing is shown until a status has been set once.
 * Each rebuild creates the channel on O and later, makes PendingIntents that send button taps back
 * to RadioService as actions, cancels the previous notification and calls startForeground.
 * cancelNotify drops foreground state together with the notification.
 */
package com.app.radiotigre.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.app.radiotigre.R;

public class MediaNotificationManager {

    /**
     * The same id is used by cancel and startForeground, so each rebuild replaces the one
     * notification.
     */
    public static final int NOTIFICATION_ID = 555;
    public static final String NOTIFICATION_CHANNEL_ID = "myRadio";
    private RadioService service;
    private String nowPlaying, songName;
    private String playbackStatus;

    private Bitmap notifyIcon;
    private Resources resources;
    /**
     * Overwritten on every rebuild and left holding the last play/pause intent.
     */
    PendingIntent action;

    public MediaNotificationManager(RadioService service) {
        this.service = service;
        resources = this.service.getResources();
    }

    public void startNotify(String playbackStatus) {
        this.playbackStatus = playbackStatus;
        startNotify();
    }

    public void startNotify(String nowPlaying, String songName) {
        this.nowPlaying = nowPlaying;
        this.songName = songName;
        startNotify();
    }


    private void startNotify() {
        // A title update that arrives before any status stops here, but its text is kept and shown
        // once a status arrives.
        if (playbackStatus == null) return; // cannot do anything without status

        // Decoded only once and reused on later rebuilds.
        if (notifyIcon == null) // set default notification icon
            notifyIcon = BitmapFactory.decodeResource(resources, R.drawable.app_icon);

        int notificationAction = R.drawable.ic_pause_white;

        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);

        // Creating a channel whose id already exists keeps its settings and updates only the name,
        // so repeating this on every rebuild is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, service.getString(R.string.audio_notification),  NotificationManager.IMPORTANCE_LOW);
            mChannel.enableVibration(false);
            mChannel.setSound(null, null);
            manager.createNotificationChannel(mChannel);
        }


        // Pending intent for the pause button
        Intent pendingIntent = new Intent(service, RadioService.class);
        pendingIntent.setAction(".ACTION_PAUSE");
        action = null;
        // Android 12 and later require an explicit mutability flag, so those builds pass
        // FLAG_IMMUTABLE and older builds pass 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            action = PendingIntent.getService(
                    service,
                    1, //request id of intent
                    pendingIntent,
                    PendingIntent.FLAG_IMMUTABLE);
        } else {
            action = PendingIntent.getService(
                    service,
                    1, //request id of intent
                    pendingIntent,
                    0);
        }

        // For example, with status PAUSED the button shows the play icon and sends the play action
        // under request code 2; any other status keeps the pause icon and intent.
        if (playbackStatus.equals(PlaybackStatus.PAUSED)) {
            // Switch the button to the play action while paused
            pendingIntent.setAction("com.app.radiotigre.ACTION_PLAY");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                action = PendingIntent.getService(
                        service,
                        2, //request id of intent
                        pendingIntent,
                        PendingIntent.FLAG_IMMUTABLE);
            } else {
                action = PendingIntent.getService(
                        service,
                        2, //request id of intent
                        pendingIntent,
                        0);
            }
            notificationAction = R.drawable.ic_play_white;
        }

        // Create stop action pending intent
        Intent stop_pendingIntent = new Intent(service, RadioService.class);
        stop_pendingIntent.setAction(".ACTION_STOP");
        PendingIntent stopAction = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            stopAction = PendingIntent.getService(
                    service,
                    3, //request id of intent
                    stop_pendingIntent,
                    PendingIntent.FLAG_IMMUTABLE
            );
        } else {
            stopAction = PendingIntent.getService(
                    service,
                    3, //request id of intent
                    stop_pendingIntent,
                    0
            );
        }


        // Create resume action pending intent
        Intent resume_pendingIntent = new Intent(service, RadioService.class);
        resume_pendingIntent.setAction(".ACTION_RESUME");
        PendingIntent resume_PendingIntent = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // This reuses request code 1 from the pause intent, but the action differs, so the
            // system keeps them as separate PendingIntents. A tap on the notification body sends
            // the resume action.
            resume_PendingIntent = PendingIntent.getService(
                    service,
                    1, //request id of intent
                    resume_pendingIntent,
                    PendingIntent.FLAG_IMMUTABLE
            );
        } else {
            resume_PendingIntent = PendingIntent.getService(
                    service,
                    1, //request id of intent
                    resume_pendingIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT
            );
        }

        // Cancel the old notification and build a new one
        NotificationManagerCompat.from(service).cancel(NOTIFICATION_ID);

        // The builder's channel id must match the channel created above.
        NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(service, NOTIFICATION_CHANNEL_ID);
        notifyBuilder
                .setContentTitle(nowPlaying)
                .setContentText(songName)
                .setLargeIcon(notifyIcon)
                .setContentIntent(resume_PendingIntent)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setSmallIcon(R.drawable.ic_radio_playing)
                .addAction(notificationAction, "pause", action)
                .addAction(R.drawable.ic_stop, "stop", stopAction)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setVibrate(new long[]{0})
                // Media style bound to the session, with both actions in compact view
                .setWhen(System.currentTimeMillis())
                .setStyle(new androidx.media.app.NotificationCompat.MediaStyle()
                        .setMediaSession(service.getMediaSession().getSessionToken())
                        .setShowActionsInCompactView(0, 1)
                        .setShowCancelButton(true)
                        .setCancelButtonIntent(stopAction)
                );

        Notification notification = notifyBuilder.build();

        // Posts the notification and promotes the service to the foreground in one call.
        service.startForeground(NOTIFICATION_ID, notification);
    }

    public void cancelNotify() {
        // Passing true removes the notification as well as foreground status.
        service.stopForeground(true);
    }




}

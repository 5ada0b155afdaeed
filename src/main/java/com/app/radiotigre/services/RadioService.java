/*
 * Owns an ExoPlayer for the stream and a media session, and listens to the player itself. Each
 * playback change becomes a PlaybackStatus sent to the Tools listeners and the notification. New
 * stream titles update songName, the notification and the home screen, and audio session ids go to
 * Tools. Screens drive it through the binder's play, pause and isPlaying, while the notification's
 * actions arrive in onStartCommand.
 */
package com.app.radiotigre.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;

import com.app.radiotigre.R;
import com.app.radiotigre.fragments.HomeFragment;
import com.app.radiotigre.utils.Tools;

/**
 * Plays the radio stream and reports its status, song and audio session to the Tools listeners,
 * the home screen and the media notification.
 */
public class RadioService extends Service implements Player.Listener {

    /**
     * Last stream title seen, kept static so the home screen can show it when created again;
     * metadata without a title leaves it as is.
     */
    public static String songName = "";

    private final IBinder binder = new LocalBinder();
    private ExoPlayer exoPlayer;
    private MediaSessionCompat mediaSession;
    private MediaNotificationManager notificationManager;
    private String streamUrl;

    public class LocalBinder extends Binder {
        public RadioService getService() {
            return RadioService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        exoPlayer = new ExoPlayer.Builder(this).build();
        exoPlayer.addListener(this);
        mediaSession = new MediaSessionCompat(this, getClass().getSimpleName());
        mediaSession.setActive(true);
        notificationManager = new MediaNotificationManager(this);
        notificationManager.startNotify(getString(R.string.app_name), songName);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Handles the notification's actions.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // String.valueOf turns a null action into "null", which matches no case, so such a start
        // does nothing.
        switch (String.valueOf(intent.getAction())) {
            case ".ACTION_PAUSE":
                pause();
                break;
            case "com.app.radiotigre.ACTION_PLAY":
            case ".ACTION_RESUME":
                // Plays the URL that the last play call stored, so resuming from the notification
                // needs no URL of its own.
                play(streamUrl);
                break;
            case ".ACTION_STOP":
                stop();
                break;
        }
        return START_NOT_STICKY;
    }

    /**
     * Plays streamUrl, resuming it where it is paused or still loading.
     */
    public void play(String streamUrl) {
        // Prepares again only for a new URL or an idle or ended player. For example, after pause
        // the state stays READY with the same URL, so only play() runs; after stop() the state is
        // IDLE, so the item is set and prepared again.
        int state = exoPlayer.getPlaybackState();
        if (!streamUrl.equals(this.streamUrl) || state == Player.STATE_IDLE || state == Player.STATE_ENDED) {
            this.streamUrl = streamUrl;
            exoPlayer.setMediaItem(MediaItem.fromUri(streamUrl));
            exoPlayer.prepare();
        }
        exoPlayer.play();
    }

    public void pause() {
        exoPlayer.pause();
    }

    public void stop() {
        exoPlayer.stop();
        // stop() leads to IDLE, which onPlaybackStateChanged doesn't report, so STOPPED is sent
        // here before the notification is cancelled.
        onStatus(PlaybackStatus.STOPPED);
        notificationManager.cancelNotify();
    }

    public boolean isPlaying() {
        return exoPlayer.isPlaying();
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public int getAudioSessionId() {
        return exoPlayer.getAudioSessionId();
    }

    public MediaSessionCompat getMediaSession() {
        return mediaSession;
    }

    private void onStatus(String status) {
        Tools.onEvent(status);
        notificationManager.startNotify(status);
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        if (state == Player.STATE_BUFFERING) {
            onStatus(PlaybackStatus.LOADING);
        } else if (state == Player.STATE_READY) {
            // READY alone doesn't tell playing from paused; playWhenReady does.
            onStatus(exoPlayer.getPlayWhenReady() ? PlaybackStatus.PLAYING : PlaybackStatus.PAUSED);
        } else if (state == Player.STATE_ENDED) {
            onStatus(PlaybackStatus.STOPPED);
        }
    }

    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        // Reported only while READY, so a pause or play during buffering keeps LOADING until the
        // change to READY reports it.
        if (exoPlayer.getPlaybackState() == Player.STATE_READY) {
            onStatus(playWhenReady ? PlaybackStatus.PLAYING : PlaybackStatus.PAUSED);
        }
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        onStatus(PlaybackStatus.ERROR);
    }

    @Override
    public void onMediaMetadataChanged(MediaMetadata mediaMetadata) {
        if (mediaMetadata.title != null) {
            songName = mediaMetadata.title.toString();
            notificationManager.startNotify(getString(R.string.app_name), songName);
            HomeFragment.changeNowPlayingText(songName);
        }
    }

    @Override
    public void onAudioSessionIdChanged(int audioSessionId) {
        Tools.onAudioSessionId(audioSessionId);
    }

    @Override
    public void onDestroy() {
        // Releases the player and media session made in onCreate.
        exoPlayer.release();
        mediaSession.release();
        super.onDestroy();
    }
}

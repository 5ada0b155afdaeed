/*
 * Keeps one process-wide RadioManager whose bind starts and binds RadioService through the
 * application context. When the connection arrives, the bound instance is stored in a static
 * field. Screens then call playOrPause and isPlaying, which go straight to that instance, and
 * unbind drops it again.
 */
package com.app.radiotigre.services;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds the screens to RadioService and hands their play and pause requests on to it.
 */
public class RadioManager {

    private static RadioManager instance;
    private static RadioService service;
    private boolean serviceBound;

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = ((RadioService.LocalBinder) binder).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    public static RadioManager with() {
        if (instance == null) {
            instance = new RadioManager();
        }
        return instance;
    }

    /**
     * The bound service, or null until the connection is made.
     */
    public static RadioService getService() {
        return service;
    }

    public void playOrPause(String streamUrl) {
        if (service.isPlaying()) {
            service.pause();
        } else {
            service.play(streamUrl);
        }
    }

    public boolean isPlaying() {
        return service != null && service.isPlaying();
    }

    public void bind(Context context) {
        if (!serviceBound) {
            Intent intent = new Intent(context, RadioService.class);
            // bindService returns false when the binding can't be made, which leaves serviceBound
            // false so the next bind call tries again; the application context keeps the binding
            // independent of any one activity.
            serviceBound = context.getApplicationContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    public void unbind(Context context) {
        if (serviceBound) {
            context.getApplicationContext().unbindService(serviceConnection);
            serviceBound = false;
            // Cleared here because unbindService doesn't call onServiceDisconnected.
            service = null;
        }
    }
}

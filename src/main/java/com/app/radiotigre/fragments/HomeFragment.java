/*
 * Plays the live stream from a single play/pause button that talks to the radio service through
 * RadioManager. It binds in onResume and unbinds in onDestroy only when nothing is playing.
 * Between onStart and onStop it is registered with Tools, and status events drive the loading
 * label, snackbars and the button. The static song_name view lets changeNowPlayingText set the
 * title without a fragment reference. Optional autoplay polls until the service is bound, then
 * simulates a button click.
 */
package com.app.radiotigre.fragments;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import com.app.radiotigre.R;
import com.app.radiotigre.services.PlaybackStatus;
import com.app.radiotigre.services.RadioManager;
import com.app.radiotigre.services.RadioService;
import com.app.radiotigre.utils.Config;
import com.app.radiotigre.utils.Methods;
import com.app.radiotigre.utils.Tools;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.makeramen.roundedimageview.RoundedImageView;

public class HomeFragment extends Fragment implements Tools.EventListener, View.OnClickListener {

    RadioManager radioManager;
    Tools tools;
    String radio_url;
    ExtendedFloatingActionButton buttonPlayPause;
    TextView loading_tv;
    /**
     * Static, so it points at the view of the most recently created fragment; changeNowPlayingText
     * needs initializeUIElements to have run first.
     */
    public static TextView song_name;
    RoundedImageView albumArtView;

    public HomeFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        Methods.getActionBar(getActivity()).setTitle(getString(R.string.app_name));
        tools = new Tools(getContext());
        initializeUIElements(view);
        radioManager = RadioManager.with();
        // updateButtons compares this address with the service's current stream to decide whether
        // this station is the one playing.
        radio_url = "http://stream.radio.example:8754/stream";
        checkAutoplay();


        // When the fragment is recreated while audio runs, it passes on the running service's
        // session id.
        if (isPlaying()) {
            onAudioSessionId(RadioManager.getService().getAudioSessionId());
        }

        return view;
    }

    @Override
    public void onEvent(String status) {
        // Only ERROR and LOADING get extra handling here; every status reaches the check below.
        switch (status) {
            case PlaybackStatus.ERROR:
                makeSnackBar(R.string.error_retry);
                break;
            case PlaybackStatus.LOADING:
                loading_tv.setVisibility(View.VISIBLE);
                break;
        }

        // Any status except LOADING hides the label and refreshes the button, so ERROR both shows
        // the snackbar and resets the button.
        if (!status.equals(PlaybackStatus.LOADING)) {
            loading_tv.setVisibility(View.GONE);
            updateButtons(getActivity());
        }
    }

    @Override
    public void onAudioSessionId(Integer audioSessionId) {
    }

    /**
     * Initialize all UI Elements and set Listeners.
     */
    private void initializeUIElements(View view) {
        buttonPlayPause = view.findViewById(R.id.btn_play);
        buttonPlayPause.setOnClickListener(this);
        loading_tv = view.findViewById(R.id.loading);
        song_name = view.findViewById(R.id.song_name);
        song_name.setSelected(true);

        // The service's last song name outlives the fragment, so a reopened screen shows the
        // current title. An empty name falls back to the app name, and isEmpty requires the field
        // to be non-null.
        if (RadioService.songName.isEmpty()) {
            song_name.setText(R.string.app_name); // Initial text value.
        } else {
            song_name.setText(RadioService.songName); // Initial text value.
        }

        albumArtView = view.findViewById(R.id.radio_album);

        updateButtons(getActivity());


    }

    /**
     * Automatically play when app is opened.
     */
    private void checkAutoplay() {
        if (Config.AUTOPLAY_ON_START) {
            // Retries every 1000 ms until the service is bound, showing a toast on each attempt,
            // while the fragment is added; a fragment created again starts its own retries.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isAdded()) return;
                    if (RadioManager.getService() == null) {
                        Toast.makeText(getActivity(), getString(R.string.please_wait), Toast.LENGTH_SHORT).show();
                        checkAutoplay();

                    } else {
                        buttonPlayPause.callOnClick();
                        // Cleared after the first successful click, so fragments created later in
                        // the same process do not start playback again.
                        Config.AUTOPLAY_ON_START = false;
                    }

                }
            }, 1000);

        }
    }

    /**
     * Update Play/Pause button.
     *
     * @param activity activity
     */
    private void updateButtons(Activity activity) {
        // There are three outcomes: not playing shows Play; playing another stream address also
        // shows Play, because a tap switches stations; playing this address shows Pause and hides
        // the loading label.
        if (isPlaying()) {

            // Check if other stream is playing
            if (RadioManager.getService() != null && radio_url != null && !radio_url.equals(RadioManager.getService().getStreamUrl())) {
                buttonPlayPause.setIcon(activity.getDrawable(R.drawable.ic_play_white));
                buttonPlayPause.setText("Play");
            } else {
                loading_tv.setVisibility(View.GONE);
                buttonPlayPause.setIcon(activity.getDrawable(R.drawable.ic_pause_white));
                buttonPlayPause.setText("Pause");
            }

        } else {
            buttonPlayPause.setIcon(activity.getDrawable(R.drawable.ic_play_white));
            buttonPlayPause.setText("Play");
        }
    }


    @Override
    public void onClick(View v) {
        // Starting playback also warns when music volume is below 2, so volume 0 or 1 shows the
        // snackbar after playback is requested. Stopping only toggles.
        if (!isPlaying()) {
            if (radio_url != null) {
                startStopPlaying();
                final AudioManager audio_manager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
                if (audio_manager.getStreamVolume(AudioManager.STREAM_MUSIC) < 2)
                    makeSnackBar(R.string.volume_low);
            } else {
                makeSnackBar(R.string.error_retry_later);
            }
        } else {
            startStopPlaying();
        }
    }

    private void startStopPlaying() {
        radioManager.playOrPause(radio_url);
        // The button is refreshed at once and again when the service reports a status through
        // onEvent.
        updateButtons(getActivity());
    }

    private boolean isPlaying() {
        // radioManager is null before onCreateView assigns it, and getService is null until the
        // bind has completed, so both give false.
        return radioManager != null && RadioManager.getService() != null
                && RadioManager.getService().isPlaying();
    }

    public static void changeNowPlayingText(String songName) {
        song_name.setText("EN VIVO: " + songName);
    }

    private void makeSnackBar(@StringRes int res) {
        Snackbar bar = Snackbar.make(buttonPlayPause, res, Snackbar.LENGTH_SHORT);
        bar.show();
        TextView mainTextView = bar.getView().findViewById(R.id.snackbar_text);
        // Looks up the snackbar's text view by the Material library id to force white text.
        mainTextView.setTextColor(getResources().getColor(R.color.white));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Events arrive only while the fragment is started; onResume refreshes the button to catch
        // changes made while it was stopped.
        Tools.registerAsListener(this);
    }

    @Override
    public void onStop() {
        Tools.unregisterAsListener(this);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Unbind from the service unless it is still playing
        if (radioManager != null && !radioManager.isPlaying()) {
            radioManager.unbind(getContext());
        }

        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        updateButtons(getActivity());


        // Rebind since we unbind on destroy
        radioManager.bind(getContext());
    }
}

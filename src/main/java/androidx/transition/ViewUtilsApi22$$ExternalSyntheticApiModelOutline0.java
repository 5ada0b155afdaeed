/*
 * Most helpers construct one platform media object, such as an audio focus request builder,
 * playback parameters, or a playback metrics or event builder, and return it. One helper forwards
 * styled attribute data to a ViewPager2, and one does nothing. No state is kept between calls, so
 * they can run in any order.
 */
package androidx.transition;

import android.content.Context;
import android.content.res.TypedArray;
import android.media.AudioFocusRequest;
import android.media.PlaybackParams;
import android.media.metrics.NetworkEvent;
import android.media.metrics.PlaybackErrorEvent;
import android.media.metrics.PlaybackMetrics;
import android.media.metrics.PlaybackStateEvent;
import android.media.metrics.TrackChangeEvent;
import android.util.AttributeSet;

import androidx.viewpager2.widget.ViewPager2;

public final class ViewUtilsApi22$$ExternalSyntheticApiModelOutline0 {
    /**
     * The focus gain value reaches the builder unchanged, so any check on it is left to the
     * platform constructor.
     */
    public static AudioFocusRequest.Builder newAudioFocusRequestBuilder(int focusGain) {
        return new AudioFocusRequest.Builder(focusGain);
    }

    /**
     * Starts a builder from an existing request rather than from a focus gain value.
     */
    public static AudioFocusRequest.Builder newAudioFocusRequestBuilder(AudioFocusRequest audioFocusRequest) {
        return new AudioFocusRequest.Builder(audioFocusRequest);
    }

    public static PlaybackParams newPlaybackParams() {
        return new PlaybackParams();
    }

    /**
     * Takes no initial settings; the caller sets fields on the returned builder before building.
     */
    public static NetworkEvent.Builder newNetworkEventBuilder() {
        return new NetworkEvent.Builder();
    }

    public static PlaybackErrorEvent.Builder newPlaybackErrorEventBuilder() {
        return new PlaybackErrorEvent.Builder();
    }

    public static PlaybackMetrics.Builder newPlaybackMetricsBuilder() {
        return new PlaybackMetrics.Builder();
    }

    public static PlaybackStateEvent.Builder newPlaybackStateEventBuilder() {
        return new PlaybackStateEvent.Builder();
    }

    /**
     * The track type is fixed when the builder is created.
     */
    public static TrackChangeEvent.Builder newTrackChangeEventBuilder(int trackType) {
        return new TrackChangeEvent.Builder(trackType);
    }

    /**
     * Passes every argument, in the same order, to the view's method of the same name.
     */
    public static void saveAttributeDataForStyleable(ViewPager2 viewPager2, Context context, int[] styleableAttrs, AttributeSet attributeSet, TypedArray typedArray, int defStyleAttr, int defStyleRes) {
        viewPager2.saveAttributeDataForStyleable(context, styleableAttrs, attributeSet, typedArray, defStyleAttr, defStyleRes);
    }

    // Intentionally empty.
    public static void noOp() {
    }
}

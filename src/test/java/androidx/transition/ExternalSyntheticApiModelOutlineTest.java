/*
 * Checks, under Robolectric, that an AudioFocusRequest builder made from an existing request
 * through ViewUtilsApi22$$ExternalSyntheticApiModelOutline0 keeps that request's focus gain and
 * audio attributes.
 */
package androidx.transition;

import static org.junit.Assert.assertEquals;

import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExternalSyntheticApiModelOutlineTest {

    @Test
    public void builderCopiedFromARequestKeepsItsSettings() {
        AudioAttributes attributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ALARM).build();
        AudioFocusRequest request = ViewUtilsApi22$$ExternalSyntheticApiModelOutline0
                .newAudioFocusRequestBuilder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                .setAudioAttributes(attributes)
                .build();

        // The copy is built from the finished request rather than from a gain value; the asserts
        // compare it with AUDIOFOCUS_GAIN_TRANSIENT and the alarm-usage attributes set above.
        AudioFocusRequest copy = ViewUtilsApi22$$ExternalSyntheticApiModelOutline0.newAudioFocusRequestBuilder(request).build();

        assertEquals(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT, copy.getFocusGain());
        assertEquals(attributes, copy.getAudioAttributes());
    }
}

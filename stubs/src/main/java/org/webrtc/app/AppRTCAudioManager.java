// Stand-in for the AppRTC helper classes (org.webrtc.app) the SDK was built against; they are not a
// published artifact, so the registry cannot serve them. Written from the SDK's callers: only the
// members they use.
package org.webrtc.app;

import android.content.Context;
import android.media.AudioManager;

import java.util.EnumSet;
import java.util.Set;

/** Routes call audio through Android's AudioManager: speakerphone on or off as the device asked for. */
public class AppRTCAudioManager {
    public enum AudioDevice { SPEAKER_PHONE, WIRED_HEADSET, EARPIECE, BLUETOOTH }

    private final AudioManager audioManager;
    private final boolean savedSpeakerphoneOn;

    public AppRTCAudioManager(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        savedSpeakerphoneOn = audioManager.isSpeakerphoneOn();
    }

    /** The speaker and the earpiece are always there; a wired headset when one is plugged in. */
    public Set<AudioDevice> getAudioDevices() {
        // Bluetooth is never listed here, though AppRTC's manager lists it while a Bluetooth
        // headset is connected.
        Set<AudioDevice> devices = EnumSet.of(AudioDevice.SPEAKER_PHONE, AudioDevice.EARPIECE);
        if (audioManager.isWiredHeadsetOn()) {
            devices.add(AudioDevice.WIRED_HEADSET);
        }
        return devices;
    }

    /** The speaker turns the speakerphone on; every other device turns it off. */
    public void selectAudioDevice(AudioDevice device) {
        audioManager.setSpeakerphoneOn(device == AudioDevice.SPEAKER_PHONE);
    }

    public void setAudioMode(int mode) {
        audioManager.setMode(mode);
    }

    /** Gives the speakerphone back as it was before the call. */
    public void stop() {
        audioManager.setSpeakerphoneOn(savedSpeakerphoneOn);
    }
}

// Stands in for android.hardware.bydauto.audio.AbsBYDAutoAudioListener, the car's vehicle platform class
// of that name (part of the car's system image). Written from the project's callers
// (BYDAudioDeviceManager), with only the callbacks they override.
package android.hardware.bydauto.audio;

/**
 * Listener base for BYDAutoAudioDevice. Every callback has an empty body, so an override may call
 * super. BYDAutoAudioDevice calls the matching callback on each registered listener when a setter
 * changes one of its values.
 */
public abstract class AbsBYDAutoAudioListener {
    public void onArkamysStateChanged(int state) {
    }

    public void onAudioMicAmpGainChanged(int gain) {
    }

    public void onBeamFormChanged(int form) {
    }

    public void onChannelChanged(int channel) {
    }

    public void onDiracLiveModeChanged(int mode) {
    }

    public void onEqualizerChanged(int index, int value) {
    }

    public void onError(int errorType, String message) {
    }

    public void onKaraokeEqualizerChanged(int index, int value) {
    }

    public void onMuteStateChanged(int state) {
    }

    public void onNaviMuteStateChanged(int state) {
    }

    public void onNaviVolumeChanged(int volume) {
    }

    public void onSoundEffectChanged(int effect) {
    }

    public void onVolumeChanged(int volume, int source) {
    }
}

// Stands in for android.hardware.bydauto.audio.BYDAutoAudioDevice, the car's vehicle platform class of that
// name (part of the car's system image). Written from the project's callers (BYDAudioDeviceManager), with
// only the members they call.
package android.hardware.bydauto.audio;

import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The car audio. One instance per process. Values are kept in fields; a setter stores its value and
 * calls the matching callback on every registered listener, on the caller's thread; a getter returns
 * what is stored. Setters return 0 (done).
 */
public class BYDAutoAudioDevice {
    private static BYDAutoAudioDevice sInstance;

    private final List<AbsBYDAutoAudioListener> mListeners = new CopyOnWriteArrayList<>();

    private volatile int mVolume = 0;
    /** The source reported with a volume change; the stand-in has the one source, 0. */
    private volatile int mVolumeSource = 0;
    private volatile int mNaviVolume = 0;
    private volatile int mMuteState = 0;
    private volatile int mNaviMuteState = 0;
    private volatile int mChannel = 0;
    private volatile int mDiracLiveMode = 0;
    private volatile int mSoundEffect = 0;
    private volatile int mArkamysState = 0;
    private volatile int mBeamForm = 0;
    private volatile int mAudioMicAmpGain = 0;
    private volatile int mKaraokeMode = 0;
    /** Equalizer value per band index. */
    private final Map<Integer, Integer> mEqualizer = new ConcurrentHashMap<>();
    /** Karaoke equalizer value per band index. */
    private final Map<Integer, Integer> mKaraokeEqualizer = new ConcurrentHashMap<>();

    private BYDAutoAudioDevice() {
    }

    public static synchronized BYDAutoAudioDevice getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new BYDAutoAudioDevice();
        }
        return sInstance;
    }

    public void registerListener(AbsBYDAutoAudioListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregisterListener(AbsBYDAutoAudioListener listener) {
        mListeners.remove(listener);
    }

    public int getVolume() {
        return mVolume;
    }

    public int setVolume(int volume) {
        mVolume = volume;
        for (AbsBYDAutoAudioListener listener : mListeners) {
            listener.onVolumeChanged(volume, mVolumeSource);
        }
        return 0;
    }

    public int getNaviVolume() {
        return mNaviVolume;
    }

    public int setNaviVolume(int volume) {
        mNaviVolume = volume;
        for (AbsBYDAutoAudioListener listener : mListeners) {
            listener.onNaviVolumeChanged(volume);
        }
        return 0;
    }

    public int getMuteState() {
        return mMuteState;
    }

    public int setMuteState(int state) {
        mMuteState = state;
        for (AbsBYDAutoAudioListener listener : mListeners) {
            listener.onMuteStateChanged(state);
        }
        return 0;
    }

    public int getNaviMuteState() {
        return mNaviMuteState;
    }

    public int setNaviMuteState(int state) {
        mNaviMuteState = state;
        for (AbsBYDAutoAudioListener listener : mListeners) {
            listener.onNaviMuteStateChanged(state);
        }
        return 0;
    }

    public int getChannel() {
        return mChannel;
    }

    public int setChannel(int channel) {
        mChannel = channel;
        for (AbsBYDAutoAudioListener listener : mListeners) {
            listener.onChannelChanged(channel);
        }
        return 0;
    }

    public int getDiracLiveMode() {
        return mDiracLiveMode;
    }

    public int setDiracLiveMode(int mode) {
        mDiracLiveMode = mode;
        for (AbsBYDAutoAudioListener listener : mListeners) {
            listener.onDiracLiveModeChanged(mode);
        }
        return 0;
    }

    public int getSoundEffect() {
        return mSoundEffect;
    }

    public int setSoundEffect(int effect) {
        mSoundEffect = effect;
        for (AbsBYDAutoAudioListener listener : mListeners) {
            listener.onSoundEffectChanged(effect);
        }
        return 0;
    }

    public int getArkamysState() {
        return mArkamysState;
    }

    public int setArkamysState(int state) {
        mArkamysState = state;
        for (AbsBYDAutoAudioListener listener : mListeners) {
            listener.onArkamysStateChanged(state);
        }
        return 0;
    }

    public int getBeamForm() {
        return mBeamForm;
    }

    public int setBeamForm(int form) {
        mBeamForm = form;
        for (AbsBYDAutoAudioListener listener : mListeners) {
            listener.onBeamFormChanged(form);
        }
        return 0;
    }

    public int getAudioMicAmpGain() {
        return mAudioMicAmpGain;
    }

    public int setAudioMicAmpGain(int gain) {
        mAudioMicAmpGain = gain;
        for (AbsBYDAutoAudioListener listener : mListeners) {
            listener.onAudioMicAmpGainChanged(gain);
        }
        return 0;
    }

    public int getEqualizer(int index) {
        return mEqualizer.getOrDefault(index, 0);
    }

    public int setEqualizer(int index, int value) {
        mEqualizer.put(index, value);
        for (AbsBYDAutoAudioListener listener : mListeners) {
            listener.onEqualizerChanged(index, value);
        }
        return 0;
    }

    public int getKaraokeEqualizer(int index) {
        return mKaraokeEqualizer.getOrDefault(index, 0);
    }

    public int setKaraokeEqualizer(int index, int value) {
        mKaraokeEqualizer.put(index, value);
        for (AbsBYDAutoAudioListener listener : mListeners) {
            listener.onKaraokeEqualizerChanged(index, value);
        }
        return 0;
    }

    /** Stored only: the listener has no callback for the karaoke mode. */
    public int setKaraokeMode(int mode) {
        mKaraokeMode = mode;
        return 0;
    }
}

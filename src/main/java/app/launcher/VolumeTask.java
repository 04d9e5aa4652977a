package app.launcher;

/**
 * Plays a loaded sound of SoundEffects at the given volume on both channels, on the sound thread.
 */
public final class VolumeTask implements Runnable {
    public final SoundEffects effects;
    public final int soundId;
    public final float volume;

    public VolumeTask(SoundEffects effects, int soundId, float volume) {
        this.effects = effects;
        this.soundId = soundId;
        this.volume = volume;
    }

    @Override
    public final void run() {
        android.media.SoundPool pool = effects.soundPool;
        if (pool == null || soundId < 0) return;
        try {
            pool.play(soundId, volume, volume, 1, 0, 1.0f);
        } catch (Exception e) {
            FileLogger.warn("SoundEffects", "play click failed: " + e.getMessage());
        }
    }
}

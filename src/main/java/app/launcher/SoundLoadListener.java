/*
 * Receives SoundPool load results and routes them by kind: 0 marks a SoundEffects target as
 * loaded, and any other kind updates a GearPromptSound target.
 */
package app.launcher;

import android.media.SoundPool;

// === SoundPool 加载回调 ===
public final class SoundLoadListener implements SoundPool.OnLoadCompleteListener {
    public final int kind;
    public final Object target;

    public SoundLoadListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        if (kind != 0) {
            GearPromptSound sound = (GearPromptSound) target;
            IntTriple pending = null;
            synchronized (sound) {
                // Status 0 means success; each sample that loads is recorded in loadedSounds.
                if (status == 0) {
                    sound.loadedSounds.add(sampleId);
                    int targetSoundId;
                    // requestedGear codes 1 to 4 map to the gearP, gearR, gearN and gearD sample
                    // IDs; any other code matches no sample.
                    switch (sound.requestedGear) {
                        case 1:
                            targetSoundId = sound.gearPSoundId;
                            break;
                        case 2:
                            targetSoundId = sound.gearRSoundId;
                            break;
                        case 3:
                            targetSoundId = sound.gearNSoundId;
                            break;
                        case 4:
                            targetSoundId = sound.gearDSoundId;
                            break;
                        default:
                            targetSoundId = -1;
                            break;
                    }
                    // The pending sound is taken, still under the lock, only when the clip for the
                    // requested code is the one that just finished loading.
                    if (sampleId == targetSoundId) {
                        pending = sound.pendingSound();
                    }
                } else {
                    FileLogger.warn("GearPromptSound", "load gear prompt failed: sampleId=" + sampleId + ", status=" + status);
                }
            }
            // postSound runs outside the lock and receives null when nothing was pending or the
            // load failed.
            sound.postSound(pending);
            return;
        }
        SoundEffects effects = (SoundEffects) target;
        // Any successful load sets loaded; a failed load leaves the flag unchanged.
        if (status == 0) {
            effects.loaded = true;
        }
    }
}

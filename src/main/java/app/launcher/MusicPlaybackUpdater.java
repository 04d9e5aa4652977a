/*
 * Runnable that pushes a playing flag into the PiPManager reached through the owner field of an
 * ImageDeliverer. Task id 0 only updates the favorite icon with the flag. Any other id sets the
 * play/pause button image and the title's selected state, and skips whichever of those views is
 * null.
 */
package app.launcher;

public final class MusicPlaybackUpdater implements Runnable {
    public final boolean isPlaying;

    public MusicPlaybackUpdater(ImageDeliverer owner, boolean isPlaying, int taskId) {
        this.taskId = taskId;
        this.owner = owner;
        this.isPlaying = isPlaying;
    }
    public final int taskId;
    public final ImageDeliverer owner;

    @Override
    public final void run() {
        boolean isPlaying = this.isPlaying;
        ImageDeliverer imageDeliverer = this.owner;
        PiPManager pipManager;
        switch (this.taskId) {
            case 0:
                pipManager = imageDeliverer.owner;
                pipManager.updateFavoriteIcon(isPlaying);
                return;
            default:
                pipManager = imageDeliverer.owner;
                if (pipManager.playPauseButton != null) {
                    // The ternary maps true to widget_music_btn_play and false to
                    // widget_music_btn_pause.
                    pipManager.playPauseButton.setImageResource(isPlaying ? DrawableIds.widget_music_btn_play : DrawableIds.widget_music_btn_pause);
                }
                if (pipManager.musicTitleText != null) {
                    // The title is selected only while playing, and deselected otherwise.
                    pipManager.musicTitleText.setSelected(isPlaying);
                    return;
                }
                return;
        }
    }
}

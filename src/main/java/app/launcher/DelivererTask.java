package app.launcher;

/**
 * Kind 1: the music play state changed; the PiP music controls follow it.
 */
public final class DelivererTask implements Runnable {
    public final ImageDeliverer deliverer;
    public final boolean playing;
    public final int kind;

    public DelivererTask(ImageDeliverer deliverer, boolean playing, int kind) {
        this.deliverer = deliverer;
        this.playing = playing;
        this.kind = kind;
    }

    @Override
    public final void run() {
        PiPManager pip = deliverer.owner;
        if (pip == null) return;
        pip.updateFavoriteIcon(playing);
    }
}

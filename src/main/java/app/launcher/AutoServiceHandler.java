package app.launcher;

/**
 * Built by Base64Encoder's context constructor for the encoder it belongs to; it keeps that encoder.
 */
public final class AutoServiceHandler {
    public final Base64Encoder encoder;

    public AutoServiceHandler(Base64Encoder encoder) {
        this.encoder = encoder;
    }
}

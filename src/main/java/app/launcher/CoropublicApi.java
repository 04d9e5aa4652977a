package app.launcher;

/**
 * Shared marker values of the flow slots.
 */
public final class CoropublicApi {
    /** An allocated slot that holds nothing yet. */
    public static final Object NONE = new NamedTag("NONE");

    private CoropublicApi() {
    }
}

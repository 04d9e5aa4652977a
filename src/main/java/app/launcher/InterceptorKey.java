package app.launcher;

/**
 * The key under which a context holds its ContinuationInterceptor (a dispatcher).
 */
public final class InterceptorKey {
    public static final Base64Codec KEY = Base64Encoder.DEFAULT_1;

    private InterceptorKey() {
    }
}

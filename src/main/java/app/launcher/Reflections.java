package app.launcher;

/** The reflection factory that lambdas render their signatures through; one shared instance. */
public final class Reflections {
    public static final Reflections instance = new Reflections();

    private Reflections() {
    }
}

package app.launcher;

/**
 * What ConfigReader.dumpApi reports: how many classes were asked for, loaded and failed, and the
 * file the dump was written to.
 */
public final class DumpResult {
    public final int requested;
    public final int loaded;
    public final int failed;
    public final String path;

    public DumpResult(int requested, int loaded, int failed, String path) {
        this.requested = requested;
        this.loaded = loaded;
        this.failed = failed;
        this.path = path;
    }

    @Override
    public String toString() {
        return "DumpResult(requested=" + requested + ", loaded=" + loaded + ", failed=" + failed + ", path=" + path + ")";
    }
}

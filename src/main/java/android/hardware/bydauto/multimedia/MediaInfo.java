package android.hardware.bydauto.multimedia;

public class MediaInfo {
    public String albumName;
    public String artistName;
    public String fileName;

    /**
     * The only constructor always throws, so this body never yields an instance.
     */
    public MediaInfo() {
        throw new RuntimeException("Stub!");
    }
}

// Stands in for the car's vehicle platform class of this name (part of the car's system image).
package android.hardware.bydauto.multimedia;

public class MediaInfo {
    public String albumName;
    public String artistName;
    public String fileName;

    /**
     * The fields start out null until the player fills them.
     */
    public MediaInfo() {
    }
}

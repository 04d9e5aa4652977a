// Stands in for the multimedia listener type of the car's vehicle platform (part of the car's system image),
// under the name and package android.hardware.bydauto.multimedia.AbsBYDAutoMultimediaListener imports it
// from. Written from that caller, which only implements it.
package app.launcher;

/**
 * The type of every multimedia listener. The callbacks themselves are declared by
 * AbsBYDAutoMultimediaListener.
 */
public interface MultimediaListener {
}

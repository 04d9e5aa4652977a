// Stands in for the multimedia data type of the car's vehicle platform (part of the car's system image),
// under the name and package android.hardware.bydauto.multimedia.AbsBYDAutoMultimediaListener imports it
// from. Written from that caller, which only names it as the argument of onDataChanged.
package app.launcher;

/**
 * A block of multimedia data handed to AbsBYDAutoMultimediaListener.onDataChanged. No caller reads a
 * member of it.
 */
public class MultimediaData {
}

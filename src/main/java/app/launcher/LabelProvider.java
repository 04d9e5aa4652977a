package app.launcher;

/**
 * Gives the current text of a tile whose label follows a setting.
 */
public interface LabelProvider {
    String getLabel();
}

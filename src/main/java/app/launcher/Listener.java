package app.launcher;

import java.util.ArrayList;

/**
 * An editor callback that names its result the visible ids: update() hands the key list straight
 * to onVisibleIdsChanged.
 */
public interface Listener extends EditorCallback {

    void onVisibleIdsChanged(ArrayList ids);

    @Override
    default void update(ArrayList keys) {
        onVisibleIdsChanged(keys);
    }
}

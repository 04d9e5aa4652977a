/*
 * Exposes an untyped iterator over some collection of items.
 */
package app.launcher;

import java.util.Iterator;

public interface ItemIterable {
    Iterator iterator();
}

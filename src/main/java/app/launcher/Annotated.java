/*
 * Declares one method that returns a raw, untyped List of annotations.
 */
package app.launcher;

import java.util.List;

public interface Annotated {
    List getAnnotations();
}

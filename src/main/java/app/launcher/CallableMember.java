/*
 * Interface for a callable declaration that exposes its type parameters, return type, parameters,
 * visibility and modality flags, and can be invoked by position or by a map of arguments.
 */
package app.launcher;

import java.util.Map;

public interface CallableMember extends Annotated {
    java.util.List getTypeParameters();

    TypeRef getReturnType();

    java.util.List getParameters();

    Object call(Object... args);

    Object callBy(Map args);

    VisibilityKind getVisibility();

    boolean isOpen();

    boolean isAbstract();

    boolean isFinal();
}

/*
 * Wraps a Java Class as a JavaTypeProvider whose identity is the wrapped class: two instances are
 * equal exactly when their classes are equal, and the hash code matches.
 */
package app.launcher;

public final class ReflectClassRef implements JavaTypeProvider {
    public final Class<?> jClass;

    public ReflectClassRef(Class<?> jClass) {
        // The class goes through a null check before it is stored, since equals, hashCode and
        // toString all dereference it.
        Checks.checkNotNullParameter(jClass, "jClass");
        this.jClass = jClass;
    }

    public final boolean equals(Object other) {
        return (other instanceof ReflectClassRef) && Checks.areEqual(this.jClass, ((ReflectClassRef) other).jClass);
    }

    public final int hashCode() {
        return this.jClass.hashCode();
    }

    public final String toString() {
        // The class's own text with a fixed note appended.
        return this.jClass.toString() + " (Kotlin reflection is not available)";
    }

    @Override // app.launcher.JavaTypeProvider
    public final Class getJavaClass() {
        return this.jClass;
    }
}

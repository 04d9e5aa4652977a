package o;

import java.io.Serializable;

import app.launcher.EnumEntriesInitEntries;
import app.launcher.Checks;

// Serialized form of an enum entries list; it is resolved back to the entries of the stored enum class.
public final class z3<T extends Enum<T>> implements Serializable {
    /**
     * Fixed at 0. Changing it makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 0;
    public final Class<T> enumClass;

    public z3(T[] entries) {
        Checks.checkNotNullParameter(entries, "entries");
        Class<?> arrayClass = entries.getClass();
        // The enum class is taken from the array's component type, so this works even for an empty
        // array.
        Class<T> componentType = (Class<T>) arrayClass.getComponentType();
        Checks.checkNotNull(componentType);
        this.enumClass = componentType;
    }

    /**
     * Rebuilds the entries from the class's current constants. Their order follows the enum as it
     * is loaded now.
     */
    private final Object readResolve() {
        Class<T> cls = this.enumClass;
        T[] enumConstants = cls.getEnumConstants();
        Checks.checkNotNullExpressionValue(enumConstants, "c.enumConstants");
        return new EnumEntriesInitEntries((Enum[]) enumConstants);
    }
}

/*
 * Exposes an enum's entries array as a fixed-size, random-access list whose lookups use each
 * entry's ordinal as its index instead of scanning.
 */
package app.launcher;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.RandomAccess;

import o.z3;

/**
 * Read-only list of an enum's entries. It serializes as o.z3, which rebuilds it from the enum
 * class.
 */
public final class EnumEntriesInitEntries extends AbstractList<Enum> implements RandomAccess, Serializable {
    private final Enum[] entries;

    public EnumEntriesInitEntries(Enum[] entries) {
        this.entries = entries;
    }

    @Override
    public Enum get(int index) {
        return entries[index];
    }

    @Override
    public int size() {
        return entries.length;
    }

    @Override
    public boolean contains(Object element) {
        if (!(element instanceof Enum)) {
            return false;
        }
        Enum entry = (Enum) element;
        // The array is taken to be in ordinal order, so an enum is present only when the slot at
        // its ordinal holds that same instance; a constant of another enum with a valid ordinal
        // fails this check.
        int ordinal = entry.ordinal();
        return ordinal >= 0 && ordinal < entries.length && entries[ordinal] == entry;
    }

    @Override
    public int indexOf(Object element) {
        return contains(element) ? ((Enum) element).ordinal() : -1;
    }

    @Override
    public int lastIndexOf(Object element) {
        // Entries are distinct, so the first and last index coincide.
        return indexOf(element);
    }

    /**
     * Serialization writes a z3 built from the entries array in place of this list.
     */
    private Object writeReplace() {
        return new z3(entries);
    }
}

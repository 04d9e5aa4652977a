/*
 * Singleton marker object whose string form is a fixed constant.
 */
package app.launcher;

public final class ObjectTag {
    public static final ObjectTag INSTANCE = new ObjectTag();

    @Override
    public final String toString() {
        return "o.zj";
    }
}

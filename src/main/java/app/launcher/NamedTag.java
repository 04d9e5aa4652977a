/*
 * ResultHandle carrying a text label; toString wraps it, so "abc" prints "<abc>".
 */
package app.launcher;

public final class NamedTag implements ResultHandle {
    public final String text;

    @Override
    public final String toString() {
        return "<" + this.text + ">";
    }

    public NamedTag(String string) {
        this.text = string;
    }
}

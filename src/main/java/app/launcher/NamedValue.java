package app.launcher;

import java.io.Serializable;

/** An int code with a label and optional text. */
public final class NamedValue implements Serializable {
    /**
     * ServiceTicker reads code 6 as an entry that needs trip info.
     */
    public final int code;
    public final String label;
    public String text;

    // Entries with text always use code 5
    public NamedValue(String text, String label) {
        this.code = 5;
        this.label = label;
        this.text = text;
    }

    /**
     * This constructor leaves text null.
     */
    public NamedValue(int code, String label) {
        this.code = code;
        this.label = label;
    }
}

/*
 * A mutable record for one settings item. Identity fields are final and set by one of two
 * constructors, while value, range, unit and bookkeeping fields can change afterwards. Unset
 * indices and positions start at -1, timestamps at 0, and the range at -1 to 100 with unit %.
 */
package app.launcher;

/**
 * There are two forms. displayMode 0 takes an explicit method name, and displayMode 1 is a percent
 * entry tied to getWindowOpenPercent.
 */
public final class SettingEntry {
    public boolean enabled = false;
    public String title = null;
    public final String key;
    public String label;
    public final int kind;
    public final int id;
    public final String action;
    public final String methodName;
    public final int displayMode;
    public int currentValue = 0;
    public int minValue = -1;
    public int maxValue = 100;
    public String unit = "%";
    public int stepValue = 0;
    public boolean hidden = false;
    public int cachedIndex = -1;
    public long timestamp = 0;
    public int index = -1;
    public int position = -1;
    public int tag = -1;
    public long lastTime = 0;
    public int order = -1;
    public long elapsed = 0;

    public SettingEntry(int kind, int id, String key, String label, String action, String methodName) {
        // These reassign the -1 defaults the initializers already set. Other fields keep their
        // initializer values, such as maxValue 100 and unit %.
        this.index = -1;
        this.position = -1;
        this.key = key;
        this.label = label;
        this.kind = kind;
        this.id = id;
        this.action = action;
        this.methodName = methodName;
        // This form always reports displayMode 0 and uses the method name the caller passes in.
        this.displayMode = 0;
    }

    public SettingEntry(String key, String label, int kind, int id, String action) {
        this.index = -1;
        this.position = -1;
        this.key = key;
        this.label = label;
        this.kind = kind;
        this.id = id;
        this.action = action;
        this.methodName = "getWindowOpenPercent";
        this.displayMode = 1;
        // These repeat the initializer defaults, so a percent entry starts at 0 of 100 % with step
        // 0 and minValue -1.
        this.currentValue = 0;
        this.maxValue = 100;
        this.unit = "%";
        this.stepValue = 0;
    }
}

/*
 * Orders objects of one of several types by a single key chosen once by the integer kind: boxed
 * doubles, app labels, package names, reflected fields, methods, constructors and classes, or
 * files by modification time. Every comparison casts both arguments to the type for its kind, so a
 * collection sorted with one instance must hold only that type.
 */
package app.launcher;

import com.xy.launcher.AppLauncherActivity;
import com.xy.launcher.NavBarService;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Comparator;

// Comparator whose ordering is chosen by the kind passed to the constructor.
public final class ComparatorByKind implements Comparator {
    /**
     * Fixed at construction; values 0 through 7 pick a case, and any other value falls to the grid
     * item ordering.
     */
    public final int kind;

    public ComparatorByKind(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object o1, Object o2) {
        // Each case casts both arguments, so an element of another type throws ClassCastException
        // instead of returning an order.
        switch (kind) {
            case 0: // Double values
                return ((Double) o1).compareTo((Double) o2);
            case 1: // label, ignoring case
                AppInfo2 a = (AppInfo2) o1;
                AppInfo2 b = (AppInfo2) o2;
                AppLauncherActivity instance = AppLauncherActivity.instance;
                return a.label.compareToIgnoreCase(b.label);
            case 2: // package name, ignoring case
                AppInfo appInfo1 = (AppInfo) o1;
                AppInfo appInfo2 = (AppInfo) o2;
                return appInfo1.packageName.compareToIgnoreCase(appInfo2.packageName);
            case 3: // field name
                Field f1 = (Field) o1;
                Field f2 = (Field) o2;
                return f1.getName().compareTo(f2.getName());
            case 4: // method signature
                Method m1 = (Method) o1;
                Method m2 = (Method) o2;
                // Compares the signature strings that ConfigReader builds, so methods are ordered
                // lexically by that text.
                return ConfigReader.methodSignature(m1).compareTo(ConfigReader.methodSignature(m2));
            case 5: // constructor signature
                Constructor c1 = (Constructor) o1;
                Constructor c2 = (Constructor) o2;
                return ConfigReader.constructorSignature(c1).compareTo(ConfigReader.constructorSignature(c2));
            case 6: // class name
                Class cls1 = (Class) o1;
                Class cls2 = (Class) o2;
                return cls1.getName().compareTo(cls2.getName());
            case 7: // file modification time
                File file1 = (File) o1;
                File file2 = (File) o2;
                // Long.compare avoids the overflow that subtracting two timestamps could hit; a
                // file that does not exist reports 0 and so sorts first.
                return Long.compare(file1.lastModified(), file2.lastModified());
            default: // package name, ignoring case
                GridAppItem g1 = (GridAppItem) o1;
                GridAppItem g2 = (GridAppItem) o2;
                TileInfo[] controls = WidgetBarManager.CONTROLS;
                return g1.packageName.compareToIgnoreCase(g2.packageName);
        }
    }
}

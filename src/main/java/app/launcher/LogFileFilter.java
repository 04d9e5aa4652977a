package app.launcher;

import java.io.File;
import java.io.FileFilter;

/** The launcher's log files in the log folder: launcher_<date>[_<millis>].log, as FileLogger names them. */
public final class LogFileFilter implements FileFilter {
    @Override
    public boolean accept(File file) {
        String name = file.getName();
        return file.isFile() && name.startsWith("launcher_") && name.endsWith(".log");
    }
}

/*
 * Wraps one shell command in a Callable, so it can be submitted to an executor and its result
 * collected as a Future. call() passes the code and the name to AdbCmdTools.execShellCmd and
 * returns what that call returns.
 */
package app.launcher;

import java.util.concurrent.Callable;

public final class StringArgCallable implements Callable {

    public final String name;
    public final int code;

    public StringArgCallable(String name, int code) {
        this.name = name;
        this.code = code;
    }

    @Override
    public final Object call() {
        String name = this.name;
        return AdbCmdTools.execShellCmd(this.code, name);
    }
}

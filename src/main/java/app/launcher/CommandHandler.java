/*
 * Runs queued commands on this handler's thread. A message whose obj is an Object array carries a
 * request id at index 0 and a command string at index 1, and these are passed to
 * CoreService.executeCommand. Any failure is logged and reported back through sendError under the
 * same request id.
 */
package app.launcher;

import android.os.Handler;
import android.os.Message;

import com.xy.launcher.CoreService;

import org.json.JSONException;

public final class CommandHandler extends Handler {
    @Override // android.os.Handler
    public final void handleMessage(Message msg) {
        // A message with any other obj is ignored. A non-String at index 0 or 1 throws
        // ClassCastException before the try block, so that error is not caught here.
        if (msg.obj instanceof Object[]) {
            String requestId = (String) ((Object[]) msg.obj)[0];
            String command = (String) ((Object[]) msg.obj)[1];
            try {
                CoreService.executeCommand(command, requestId);
            } catch (JSONException e) {
                FileLogger.error("CoreService", "JSON\u89e3\u6790\u9519\u8bef: " + e.getMessage());
                CoreService.sendError(requestId, "JSON\u89e3\u6790\u9519\u8bef: " + e.getMessage());
            } catch (Throwable e2) {
                // Every other Throwable, Errors included, is logged twice: once with the command
                // and once with the class name and stack trace. The requester then gets a reply
                // that includes the exception's simple class name.
                FileLogger.error("CoreService", "Command error: " + command + " - " + e2.getMessage());
                FileLogger.error("CoreService", "\u547d\u4ee4\u5904\u7406\u5f02\u5e38: " + e2.getClass().getSimpleName() + ": " + e2.getMessage(), e2);
                CoreService.sendError(requestId, "\u5185\u90e8\u9519\u8bef: " + e2.getClass().getSimpleName() + ": " + e2.getMessage());
            }
        }
    }
}

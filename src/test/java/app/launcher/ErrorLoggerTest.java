/*
 * Checks the lines ErrorLogger writes through FileLogger. logText drains the logger's handler
 * queue, then reads the whole log file as UTF-8. Each test looks for a line of the form " E/tag:
 * prefix message" or " W/tag: ...".
 */
package app.launcher;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ErrorLoggerTest {

  private static String logText() throws Exception {
    FileLogger logger = FileLogger.getInstance();
    // Writes go through FileLogger's handler, so its looper is idled first; otherwise the file may
    // not yet hold the new lines.
    shadowOf(logger.handler.getLooper()).idle();
    return new String(Files.readAllBytes(logger.logFile.toPath()), StandardCharsets.UTF_8);
  }

  @Test
  public void anErrorReachesTheLogFileWithTagMessageAndStack() throws Exception {
    ErrorLogger.logException(new IllegalStateException("socket closed"),
        new StringBuilder("Re-show nav bar failed: "), "BootReceiver");
    ErrorLogger.logMessage("Stop AC failed: ", "timeout", "NavBarSvc");

    String log = logText();
    assertTrue(log, log.contains(" E/BootReceiver: Re-show nav bar failed: java.lang.IllegalStateException: socket closed"));
    // The trace's tab-indented frames include this test class, because the exception was created
    // here.
    assertTrue(log, log.contains("\tat app.launcher.ErrorLoggerTest."));
    assertTrue(log, log.contains(" E/NavBarSvc: Stop AC failed: timeout"));
  }

  @Test
  public void aWarningIsWrittenAtWarningLevel() throws Exception {
    // Same arguments as logException (throwable, prefix, tag), but the expected line carries W
    // instead of E.
    ErrorLogger.logWarning(new RuntimeException("VD gone"), new StringBuilder("VD resize failed: "), "PiP");

    String log = logText();
    assertTrue(log, log.contains(" W/PiP: VD resize failed: java.lang.RuntimeException: VD gone"));
  }
}

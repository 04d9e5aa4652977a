/*
 * Drives the turn signal camera overlay through signal updates and through frames fed to the
 * panorama device. Preferences are written before the camera is built: the camera enabled, an
 * optional speed limit and a threshold of 10. Frames are NV21 mosaics, and pixels of the shown
 * bitmap are checked to confirm which tile is cut out and how it is turned for each side. The
 * overlay's visibility is checked against the signal-off delay and against the speed limit.
 */
package app.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.bydauto.panorama.BYDAutoPanoramaDevice;
import android.view.WindowManager;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TurnSignalCameraTest {

  /**
   * commit() writes synchronously, so the values are in place when the constructor runs.
   */
  private static TurnSignalCamera camera(boolean speedLimit) {
    Context context = RuntimeEnvironment.getApplication();
    context.getSharedPreferences("launcher_prefs", 0).edit()
        .putBoolean("turn_signal_camera_enabled", true)
        .putBoolean("turn_signal_speed_limit_enabled", speedLimit)
        .putInt("turn_signal_speed_threshold", 10).commit();
    return new TurnSignalCamera(context, (WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
  }

  /**
   * Work passes between the main thread and the render thread, so both loopers are idled for three
   * rounds, skipping the render looper while its handler is null; a last main idle delivers what
   * the final round posted.
   */
  private static void settle(TurnSignalCamera camera) {
    for (int i = 0; i < 3; i++) {
      ShadowLooper.idleMainLooper();
      if (camera.getRenderHandler() != null) shadowOf(camera.getRenderHandler().getLooper()).idle();
    }
    ShadowLooper.idleMainLooper();
  }

  @Test
  public void leftSignalShowsTheConvertedFrameAndSignalOffClosesItAfterTheDelay() {
    TurnSignalCamera camera = camera(false);
    camera.postSignalUpdate(0, true); // left on
    settle(camera);
    assertTrue(camera.overlayVisible);

    // A 3840x720 mosaic: the upper half of every tile is white (Y 235), the lower half grey (Y 81).
    int w = 3840, h = 720;
    // NV21 is a full Y plane of w*h bytes followed by interleaved chroma of half that size:
    // 3840*720 = 2,764,800 luma bytes and 4,147,200 in all.
    byte[] nv21 = new byte[w * h * 3 / 2];
    Arrays.fill(nv21, 0, w * h / 2, (byte) 235);
    Arrays.fill(nv21, w * h / 2, w * h, (byte) 81);
    // Chroma 128 is neutral, so each pixel's grey level comes from Y alone.
    Arrays.fill(nv21, w * h, nv21.length, (byte) 128);
    BYDAutoPanoramaDevice.getInstance(RuntimeEnvironment.getApplication()).setPanoFrame(nv21, w, h);
    settle(camera);

    Bitmap shown = ((BitmapDrawable) camera.imageView.getDrawable()).getBitmap();
    // The expected values map Y 235 to 0xFE and Y 81 to 0x4B in each channel; white and grey on
    // the same row 480 show that the tile's upper and lower halves land side by side in the shown
    // image.
    assertEquals(0xFFFEFEFE, shown.getPixel(700, 480));
    assertEquals(0xFF4B4B4B, shown.getPixel(20, 480));

    camera.postSignalUpdate(0, false); // signal off
    // Half a second after the signal goes off the overlay is still up, and two seconds later it is
    // gone, so the close delay lies between 0.5 and 2.5 seconds.
    ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    assertTrue(camera.overlayVisible);
    ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    settle(camera);
    assertFalse(camera.overlayVisible);
  }

  @Test
  public void rightSignalAfterLeftSwitchesTheOverlayToTheRightTile() {
    TurnSignalCamera camera = camera(false);
    camera.postSignalUpdate(0, true); // left on
    settle(camera);
    camera.postSignalUpdate(1, true); // right on while the overlay is up
    settle(camera);
    assertTrue(camera.overlayVisible);

    // Only the right tile (columns 2560..3839) holds a picture: upper half white, lower half grey;
    // the rest of the mosaic is black (Y 16). The right view flips the tile the other way round.
    int w = 3840, h = 720;
    byte[] nv21 = new byte[w * h * 3 / 2];
    Arrays.fill(nv21, 0, w * h, (byte) 16);
    for (int row = 0; row < h; row++) {
      // Each row fills only columns 2560 to 3839, the last third of the 3840-pixel width.
      Arrays.fill(nv21, row * w + 2560, row * w + w, (byte) (row < h / 2 ? 235 : 81));
    }
    Arrays.fill(nv21, w * h, nv21.length, (byte) 128);
    BYDAutoPanoramaDevice.getInstance(RuntimeEnvironment.getApplication()).setPanoFrame(nv21, w, h);
    settle(camera);

    Bitmap shown = ((BitmapDrawable) camera.imageView.getDrawable()).getBitmap();
    // The same two pixels as in the left-signal test, with white and grey swapped.
    assertEquals(0xFF4B4B4B, shown.getPixel(700, 480));
    assertEquals(0xFFFEFEFE, shown.getPixel(20, 480));
  }

  @Test
  public void withTheSpeedLimitOnNoOverlayOpensAtOrBelowTheThreshold() {
    TurnSignalCamera camera = camera(true);
    // Threshold 10 and a speed of 0 is at or below the limit, so the left signal opens nothing.
    camera.postSignalUpdate(0, true); // no service: speed counts as 0
    settle(camera);
    assertFalse(camera.overlayVisible);
  }
}

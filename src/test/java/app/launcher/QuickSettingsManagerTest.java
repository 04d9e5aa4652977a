/*
 * Tests QuickSettingsManager's panel in Robolectric. The setup builds the manager and shows the
 * panel as an application overlay. Helpers read tile labels from the top grid, find a tile's
 * container by key in visibleTiles, and poll with await. The tests cover the initial tiles, Wi-Fi
 * toggling through the WifiManager shadow, the brightness slider writing Settings.System
 * screen_brightness, and an edited tile order surviving a hide and show.
 */
package app.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import java.util.Collections;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QuickSettingsManagerTest {
  /**
   * The panel is shown with this window type both at setup and when reopened.
   */
  private static final int OVERLAY = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
  private Context context;
  private QuickSettingsManager qs;

  @Before
  public void openPanel() {
    context = RuntimeEnvironment.getApplication();
    qs = new QuickSettingsManager(context, (WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
    qs.show(OVERLAY);
    shadowOf(Looper.getMainLooper()).idle();
  }

  private GridLayout grid() {
    return (GridLayout) qs.panelView.findViewById(ViewIds.qs_grid_top);
  }

  /**
   * Reads the label of the grid's i-th child; the first test expects those children to match
   * visibleTiles one for one.
   */
  private String label(int i) {
    return ((TextView) grid().getChildAt(i).findViewById(ViewIds.qs_tile_label)).getText().toString();
  }

  private View tile(String key) {
    for (DashTile t : qs.visibleTiles) if (t.key.equals(key)) return t.container;
    throw new AssertionError("no tile " + key);
  }

  /**
   * Polls up to 200 times, sleeping 25 ms and draining the main looper each time, so about 5 s in
   * all, because tile and slider actions finish off the test thread. The final assert fails the
   * test if the condition never held.
   */
  private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
    for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
      Thread.sleep(25);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertTrue(done.getAsBoolean());
  }

  @Test
  public void openingThePanelShowsTheTiles() {
    assertTrue(qs.isShowing);
    assertTrue(grid().getChildCount() > 0);
    assertEquals(qs.visibleTiles.size(), grid().getChildCount());
    assertTrue(label(0).startsWith("蓝牙"));
    assertEquals("WiFi 已开", label(1)); // the shadow's Wi-Fi starts on
  }

  @Test
  public void tappingTheWifiTileTwiceTurnsWifiOffThenOn() throws Exception {
    WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    // Wi-Fi is forced on first, so the first tap has to turn it off.
    wifi.setWifiEnabled(true);
    tile("wifi").performClick();
    await(() -> !wifi.isWifiEnabled());
    tile("wifi").performClick();
    await(wifi::isWifiEnabled);
  }

  @Test
  public void brightnessSliderSetsTheSystemBrightness() throws Exception {
    SeekBar bar = (SeekBar) qs.panelView.findViewById(ViewIds.qs_brightness_slider);
    SeekBar.OnSeekBarChangeListener l = shadowOf(bar).getOnSeekBarChangeListener();
    // Each pair is a slider position and the system brightness expected for it: 50 gives 133, and
    // 100 gives 255.
    for (int[] step : new int[][] {{50, 133}, {100, 255}}) {
      bar.setProgress(step[0]);
      // The listener is driven by hand with fromUser true, between start and stop of tracking, as
      // a user drag would call it.
      l.onStartTrackingTouch(bar);
      l.onProgressChanged(bar, step[0], true);
      l.onStopTrackingTouch(bar);
      await(() -> Settings.System.getInt(context.getContentResolver(), "screen_brightness", -1) == step[1]);
      // The value label shows the slider position, not the stored system brightness.
      assertEquals(String.valueOf(step[0]),
          ((TextView) qs.panelView.findViewById(ViewIds.qs_brightness_value)).getText().toString());
    }
  }

  @Test
  public void anEditedTileOrderSurvivesClosingAndReopening() {
    qs.panelView.findViewById(ViewIds.btn_qs_customize).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    View editor = qs.panelHost.editorView;
    assertNotNull(editor);
    RecyclerView rv = (RecyclerView) editor.findViewById(ViewIds.rv_editor_items);
    // items is the editor adapter's own list, so a swap in place reorders what the Done button
    // saves.
    List<?> items = ((EditorGridAdapter) rv.getAdapter()).items;
    Collections.swap(items, 0, 1); // what a drag of the first card onto the second does
    editor.findViewById(ViewIds.btn_editor_done).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(label(0).startsWith("WiFi"));

    // Hiding and reopening rebuilds the panel, so the WiFi-first order shown afterwards must come
    // from the saved order, not from the old views.
    qs.hideImmediately();
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(qs.isShowing);
    qs.show(OVERLAY);
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(label(0).startsWith("WiFi"));
    assertTrue(label(1).startsWith("蓝牙"));
  }
}

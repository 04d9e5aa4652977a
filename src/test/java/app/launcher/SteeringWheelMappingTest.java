package app.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import com.xy.launcher.NavBarService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SteeringWheelMappingTest {

  /** Opens settings from the widget bar as the user does and switches to the steering-wheel tab. */
  private static View openSwcPage(WidgetBarManager manager) {
    manager.showSettings();
    WidgetBarHarness.idle(1000); // the page's posted setup, the window's layout
    View page = manager.settingsView;
    page.findViewById(ViewIds.nav_swc).performClick();
    WidgetBarHarness.idle(1000); // the shown spinners report their saved entries
    return page;
  }

  /** The action spinner of the key row for MEDIA_KEY_CODES[index] (rows are split by dividers). */
  private static Spinner spinnerOf(View page, int index) {
    LinearLayout keys = page.findViewById(ViewIds.swc_keys_container);
    LinearLayout row = (LinearLayout) keys.getChildAt(index * 2);
    return (Spinner) row.getChildAt(2);
  }

  /** The user picks a row of the spinner's list (its popup calls setSelection). */
  private static void choose(Spinner spinner, int position) {
    spinner.setSelection(position);
    WidgetBarHarness.idle(500); // the window's layout pass reports the selection
  }

  @Test
  public void choosingAnActionForASteeringWheelKeyStoresTheMappingAndShowsItAgain() throws Exception {
    NavBarService service = WidgetBarHarness.startServiceWithBar();
    WidgetBarManager manager = service.widgetBarManager;
    SharedPreferences prefs = service.getSharedPreferences("launcher_prefs", 0);
    View page = openSwcPage(manager);

    // Custom mapping is off at first: the key rows are hidden; the switch turns them on.
    Switch enable = page.findViewById(ViewIds.switch_swc_enable);
    LinearLayout keys = page.findViewById(ViewIds.swc_keys_container);
    assertEquals(View.GONE, keys.getVisibility());
    enable.performClick();
    WidgetBarHarness.idle(500); // the rows are laid out; each spinner's first report writes nothing
    assertTrue(prefs.getBoolean("swc_custom_enabled", false));
    assertEquals(View.VISIBLE, keys.getVisibility());
    assertEquals(WidgetBarManager.MEDIA_KEY_CODES.length * 2 - 1, keys.getChildCount());
    assertFalse(prefs.contains("swc_mapping_" + KeyEvent.KEYCODE_MEDIA_NEXT));

    // "Next track" key -> "air-con temperature +" (position 8); volume wheel up (291) -> "volume +".
    choose(spinnerOf(page, 0), 8);
    assertEquals("ac_temp_up", prefs.getString("swc_mapping_" + KeyEvent.KEYCODE_MEDIA_NEXT, ""));
    choose(spinnerOf(page, 3), 4);
    assertEquals("vol_up", prefs.getString("swc_mapping_291", ""));
    assertEquals("ac_temp_up", prefs.getString("swc_mapping_" + KeyEvent.KEYCODE_MEDIA_NEXT, ""));

    // Reopening settings shows the stored choices, and showing them writes nothing.
    manager.dismissSettings();
    WidgetBarHarness.idle(1000);
    View reopened = openSwcPage(manager);
    assertEquals(View.VISIBLE, ((View) reopened.findViewById(ViewIds.swc_keys_container)).getVisibility());
    assertEquals(8, spinnerOf(reopened, 0).getSelectedItemPosition());
    assertEquals(4, spinnerOf(reopened, 3).getSelectedItemPosition());
    assertEquals(0, spinnerOf(reopened, 1).getSelectedItemPosition());
    assertEquals("ac_temp_up", prefs.getString("swc_mapping_" + KeyEvent.KEYCODE_MEDIA_NEXT, ""));

    // "Keep the original function" (position 0) removes the mapping; the other stays.
    choose(spinnerOf(reopened, 0), 0);
    assertFalse(prefs.contains("swc_mapping_" + KeyEvent.KEYCODE_MEDIA_NEXT));
    assertEquals("vol_up", prefs.getString("swc_mapping_291", ""));
  }
}

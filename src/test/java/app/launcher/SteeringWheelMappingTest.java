package app.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.hardware.bydauto.ac.BYDAutoAcDevice;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import com.xy.launcher.NavBarService;
import com.xy.launcher.ipc.CoreServiceClient;
import java.lang.reflect.Method;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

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

  /** The system hands a hardware key (down, then up) to the accessibility service; true if both were consumed. */
  private static boolean press(NavBarService service, int keyCode) throws Exception {
    Method onKeyEvent = AccessibilityService.class.getDeclaredMethod("onKeyEvent", KeyEvent.class);
    onKeyEvent.setAccessible(true);
    boolean down = (Boolean) onKeyEvent.invoke(service, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    boolean up = (Boolean) onKeyEvent.invoke(service, new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    return down && up;
  }

  @Test
  public void mappedSteeringWheelKeysRunTheirActionsAndUnmappedKeysPassOn() throws Throwable {
    WidgetBarHarness.withCoreService(() -> {
      BYDAutoAcDevice ac = BYDAutoAcDevice.getInstance(RuntimeEnvironment.getApplication());
      ac.setAcWindLevel(0, 3);
      NavBarService service = WidgetBarHarness.startServiceWithBar();
      WidgetBarHarness.await(CoreServiceClient.getInstance()::isConnected);
      View page = openSwcPage(service.widgetBarManager);
      ((View) page.findViewById(ViewIds.switch_swc_enable)).performClick();
      WidgetBarHarness.idle(500);

      // "Next track" -> "air-con fan +" (6); "previous track" -> custom announcement (11) with its text.
      choose(spinnerOf(page, 0), 6);
      choose(spinnerOf(page, 1), 11);
      AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
      ((EditText) shadowOf(dialog).getView()).setText("请系好安全带");
      dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
      WidgetBarHarness.idle(500);

      assertTrue(press(service, KeyEvent.KEYCODE_MEDIA_NEXT));
      WidgetBarHarness.await(() -> ac.getAcWindLevel() == 4);
      assertTrue(press(service, KeyEvent.KEYCODE_MEDIA_PREVIOUS));
      // The first engine fails to start; the next press starts a new one.
      TextToSpeech failed = ShadowTextToSpeech.getLastTextToSpeechInstance();
      shadowOf(failed).getOnInitListener().onInit(TextToSpeech.ERROR);
      assertTrue(press(service, KeyEvent.KEYCODE_MEDIA_PREVIOUS));
      // The speech engine the helper started reports ready; the held text is spoken.
      TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
      assertNotSame(failed, tts);
      shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
      assertEquals("请系好安全带", shadowOf(tts).getLastSpokenText());
      assertFalse(press(service, 289)); // "mode" has no mapping
    });
  }
}

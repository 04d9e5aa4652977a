/*
 * Drives the car-model image pick from start to finish. A dialog click on the "file" choice starts
 * FilePickerProxyActivity, and that activity then asks for an image with ACTION_PICK. The test
 * answers with a PNG it wrote itself. It then checks the byte copy under the app's files dir, the
 * path stored in car_model_prefs, that the proxy finishes, and that the preview on the settings
 * page shows a bitmap of the same size.
 */
package com.xy.launcher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import app.launcher.AppResources;
import app.launcher.DialogClickHandler;
import app.launcher.LayoutResources;
import app.launcher.ViewIds;
import app.launcher.WidgetBarManager;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CarModelImageTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void pickedImageIsCopiedStoredAndShownInTheSettingsPreview() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    // One manager both handles the dialog click and holds the settings page, so both must be the
    // same instance.
    WidgetBarManager manager = new WidgetBarManager(app,
        (WindowManager) app.getSystemService(Context.WINDOW_SERVICE));
    // "Pick an image file" in the car model dialog registers the receiver and starts the proxy.
    new DialogClickHandler(manager, new String[] {"widget_byd_song"}, 0, new String[] {"preset", "file", "default"})
        .onClick(null, 1);
    // Under Robolectric, started activities are only recorded, so this intent is reused to build
    // the proxy below.
    Intent started = shadowOf(app).getNextStartedActivity();
    assertEquals(FilePickerProxyActivity.class.getName(), started.getComponent().getClassName());
    // The settings page (as showSettings() inflates it) is on screen when the pick comes back.
    View page = LayoutInflater.from(new ContextThemeWrapper(app, AppResources.Theme_NavDemo))
        .inflate(LayoutResources.dialog_settings, null, false);
    // The page is attached before the result comes back, so the page whose preview is checked at
    // the end is the one on screen.
    manager.settingsView = page;

    FilePickerProxyActivity activity =
        Robolectric.buildActivity(FilePickerProxyActivity.class, started).setup().get();
    // The recorded request is passed back whole to receiveResult, so the result matches the
    // request the proxy made.
    Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
    assertEquals(Intent.ACTION_PICK, pick.getAction());
    assertEquals("image/*", pick.getType());

    File png = tmp.newFile("picked.png");
    // A width of 7 and a height of 5 are unequal, so the final size check would catch a swapped or
    // default-sized image.
    Bitmap source = Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888);
    source.eraseColor(Color.RED);
    try (FileOutputStream out = new FileOutputStream(png)) {
      source.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    // Uri.fromFile gives a file: uri that points at the temporary PNG.
    shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
    // Idling runs any work posted while the result was handled before the checks read files and
    // prefs.
    shadowOf(Looper.getMainLooper()).idle();

    File copied = new File(app.getFilesDir(), "car_model/custom_car_model.png");
    // Comparing whole byte arrays means the file must be copied as is; a re-encoded image would
    // fail.
    assertArrayEquals(Files.readAllBytes(png.toPath()), Files.readAllBytes(copied.toPath()));
    assertEquals(copied.getAbsolutePath(), app.getSharedPreferences("car_model_prefs", Context.MODE_PRIVATE)
        .getString("car_model_image_path", null));
    assertTrue(activity.isFinishing());

    ImageView preview = page.findViewById(ViewIds.iv_car_model_preview);
    assertTrue(preview.getDrawable() instanceof BitmapDrawable);
    Bitmap shown = ((BitmapDrawable) preview.getDrawable()).getBitmap();
    assertNotNull(shown);
    // The shown bitmap keeps the source's 7x5 size.
    assertEquals(7, shown.getWidth());
    assertEquals(5, shown.getHeight());
  }
}

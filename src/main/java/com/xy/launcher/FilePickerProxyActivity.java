/*
 * Opens the system image picker as soon as the activity is created, copies the chosen image into
 * app-private storage, records its path in preferences and announces the change by broadcast.
 * onCreate starts the picker, onActivityResult handles the answer and copyToLocalFile does the
 * copy. Every path through onActivityResult ends in finish(), so the activity never stays on
 * screen after the picker returns.
 */
package com.xy.launcher;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import app.launcher.ErrorLogger;
import app.launcher.FileLogger;

public class FilePickerProxyActivity extends Activity {
  /**
   * Request code that ties the picker result back to this activity; a result with any other code
   * is ignored by onActivityResult.
   */
  private static final int REQUEST_PICK_CAR_IMAGE = 1001;

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    intent.setType("image/*");
    // If no app can handle the pick intent, the launch throws, so the user gets a toast and the
    // activity closes instead of waiting for a result that will never come.
    try {
      startActivityForResult(intent, REQUEST_PICK_CAR_IMAGE);
    } catch (Exception e) {
      FileLogger.warn("FilePickerProxy", "Failed to launch gallery picker: " + e.getMessage());
      Toast.makeText(this, "无法打开相册", Toast.LENGTH_SHORT).show();
      finish();
    }
  }

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == REQUEST_PICK_CAR_IMAGE && resultCode == RESULT_OK && data != null) {
      Uri uri = data.getData();
      if (uri != null) {
        String filePath = copyToLocalFile(uri);
        if (filePath != null) {
          SharedPreferences prefs = getSharedPreferences("car_model_prefs", MODE_PRIVATE);
          // The new path and the removal of "car_model_drawable" go in one edit, so readers of
          // these preferences see the custom image and no drawable choice; apply() writes in the
          // background.
          prefs.edit().putString("car_model_image_path", filePath).remove("car_model_drawable").apply();
          Toast.makeText(this, "车辆图片已更新", Toast.LENGTH_SHORT).show();
          sendBroadcast(new Intent("com.xy.launcher.CAR_MODEL_CHANGED"));
        } else {
          Toast.makeText(this, "无法读取所选图片", Toast.LENGTH_SHORT).show();
        }
      }
    }
    // Reached for cancel, other request codes, null data, null URI and failed copies alike.
    finish();
  }

  private String copyToLocalFile(Uri uri) {
    try {
      // Always writes the same file under files/car_model, so a new pick overwrites the previous
      // image, and the .png name is kept whatever format the source really is.
      File destFile = new File(getFilesDir(), "car_model");
      if (!destFile.exists()) destFile.mkdirs();
      File imageFile = new File(destFile, "custom_car_model.png");
      InputStream input = getContentResolver().openInputStream(uri);
      if (input == null) return null;
      try {
        FileOutputStream output = new FileOutputStream(imageFile);
        try {
          byte[] buffer = new byte[8192];
          int len;
          while ((len = input.read(buffer)) > 0) {
            output.write(buffer, 0, len);
          }
        } finally {
          output.close();
        }
      } finally {
        input.close();
      }
      return imageFile.getAbsolutePath();
    } catch (Exception e) {
      ErrorLogger.logError(e, new StringBuilder("copyToLocalFile error: "), "FilePickerProxy");
      return null;
    }
  }
}

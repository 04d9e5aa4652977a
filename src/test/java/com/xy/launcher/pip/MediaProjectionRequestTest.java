/*
 * Builds MediaProjectionRequestActivity twice, first with the capture declined and then granted.
 * Each time it answers the activity's start-for-result intent with a result and checks that the
 * activity finishes. A declined result must start no service. A granted one must start
 * MediaProjectionService, carrying RESULT_OK and the very grant intent that came back.
 */
package com.xy.launcher.pip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MediaProjectionRequestTest {

  @Test
  public void aGrantedScreenCaptureReachesTheProjectionServiceAndADeclinedOneDoesNot() {
    for (boolean granted : new boolean[] {false, true}) {
      MediaProjectionRequestActivity activity =
          Robolectric.buildActivity(MediaProjectionRequestActivity.class).setup().get();
      ShadowActivity shadow = shadowOf(activity);
      Intent dialog = shadow.getNextStartedActivityForResult().intent;
      // The "token" extra only marks this intent; assertSame below checks that this same object is
      // forwarded, not a copy.
      Intent grant = new Intent().putExtra("token", 7);
      shadow.receiveResult(dialog, granted ? Activity.RESULT_OK : Activity.RESULT_CANCELED, granted ? grant : null);
      assertTrue(activity.isFinishing());

      // getNextStartedService takes the next service intent recorded by the application's shadow,
      // so null means the declined run started none.
      Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
      if (!granted) {
        assertNull(started);
        continue;
      }
      assertEquals(MediaProjectionService.class.getName(), started.getComponent().getClassName());
      assertEquals(Activity.RESULT_OK, started.getIntExtra("result_code", 0));
      assertSame(grant, started.getParcelableExtra("result_data"));
    }
  }
}

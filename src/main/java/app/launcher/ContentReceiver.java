/*
 * Accepts received view content by passing the payload unchanged to ViewCompat.ˋ and returning its
 * result.
 */
package app.launcher;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.OnReceiveContentViewBehavior;
import androidx.core.view.ViewCompat;

public final class ContentReceiver implements OnReceiveContentViewBehavior {
   @Override
   public final ContentInfoCompat onReceiveContent(ContentInfoCompat payload) {
      return ViewCompat.ˋ(payload);
   }
}

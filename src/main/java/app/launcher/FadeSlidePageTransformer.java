/*
 * Makes ViewPager2 pages crossfade in place instead of sliding. Pages less than one page width
 * from the center fade to 1 minus the squared offset and are shifted back over the center, while
 * pages a full page or more away are hidden.
 */
package app.launcher;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.xy.launcher.MainActivity;

import java.lang.ref.WeakReference;

public final class FadeSlidePageTransformer implements ViewPager2.PageTransformer {
   @Override
   public void transformPage(View view, float position) {
      WeakReference activityRef = MainActivity.activityRef;
      if (!(position <= -1.0F)) {
         if (!(position >= 1.0F)) {
            float distance = Math.abs(position);
            view.setAlpha(Math.max(0.0F, 1.0F - distance * distance));
            // This is the opposite of the pager's own offset, so at position 0.5 the page stays in
            // place with alpha 0.75.
            view.setTranslationX(-position * (float) view.getWidth());
            return;
         }
      }

      // Resetting the translation keeps a hidden page from carrying a stale shift.
      view.setAlpha(0.0F);
      view.setTranslationX(0.0F);
   }
}

/*
 * Checks that every resource id held as an int constant equals the generated R field of the same
 * name. assertAllLinked walks a holder's declared static int fields, looks up the same-named
 * public field in the R class, and compares the values. A name with no R field makes getField
 * throw, which fails the test. The count check fails a holder that has no ids, so an empty class
 * can't pass unnoticed.
 */
package com.xy.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.launcher.AnimRes;
import app.launcher.AppResources;
import app.launcher.DrawableIds;
import app.launcher.LayoutResources;
import app.launcher.SoundResources;
import app.launcher.ViewIds;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import org.junit.Test;

/** The ids the code holds as numbers must be the ids that the resource link gives. */
public class PinnedResourceIdsTest {

  @Test
  public void everyHeldIdIsTheLinkedId() throws Exception {
    assertAllLinked(ViewIds.class, R.id.class);
    assertAllLinked(LayoutResources.class, R.layout.class);
    assertAllLinked(DrawableIds.class, R.drawable.class);
    assertAllLinked(AnimRes.class, R.anim.class);
    assertAllLinked(SoundResources.class, R.raw.class);
    assertAllLinked(AppResources.class, R.style.class);
  }

  @Test
  public void shippedRecyclerViewIdsAreTheLinkedIds() throws Exception {
    // The RecyclerView library's own R constants must equal the app's R values for the same names.
    assertAllLinked(androidx.recyclerview.R.attr.class, R.attr.class);
    assertAllLinked(androidx.recyclerview.R.dimen.class, R.dimen.class);
    assertAllLinked(androidx.recyclerview.R.id.class, R.id.class);
  }

  private static void assertAllLinked(Class<?> holder, Class<?> linked) throws Exception {
    int checked = 0;
    for (Field field : holder.getDeclaredFields()) {
      // Fields that are not static ints are skipped, so other members of a holder don't count.
      if (!Modifier.isStatic(field.getModifiers()) || field.getType() != int.class) {
        continue;
      }
      Field generated = linked.getField(field.getName());
      // The message names the holder and field, and the expected value is the linked one.
      assertEquals(holder.getName() + "." + field.getName(), generated.getInt(null), field.getInt(null));
      checked++;
    }
    assertTrue(holder.getName() + " holds no ids", checked > 0);
  }
}

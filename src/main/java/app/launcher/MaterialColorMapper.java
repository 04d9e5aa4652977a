/*
 * Function that turns a DynamicScheme into the result of one MaterialDynamicColors accessor,
 * chosen by the selector fixed at construction. Each instance therefore always applies the same
 * accessor, and it can be passed wherever a java.util.function.Function is accepted.
 */
package app.launcher;

import com.google.android.material.color.utilities.DynamicScheme;
import com.google.android.material.color.utilities.MaterialDynamicColors;

import java.util.function.Function;

public final class MaterialColorMapper implements Function {
   /**
    * Values 0 to 28 each pick a different accessor; every other int, negative ones included,
    * reaches the default branch.
    */
   public final int selector;

   public MaterialColorMapper(int selector) {
      this.selector = selector;
   }

   @Override
   public final Object apply(Object value) {
      // Input that is not a DynamicScheme fails this cast with ClassCastException before the
      // selector is examined.
      DynamicScheme scheme = (DynamicScheme)value;
      switch(this.selector) {
      case 0:
         return MaterialDynamicColors.Τ(scheme);
      case 1:
         return MaterialDynamicColors.β(scheme);
      case 2:
         return MaterialDynamicColors.Φ(scheme);
      case 3:
         return MaterialDynamicColors.ϥ(scheme);
      case 4:
         return MaterialDynamicColors.ϴ(scheme);
      case 5:
         return MaterialDynamicColors.Ϧ(scheme);
      case 6:
         return MaterialDynamicColors.ϩ(scheme);
      case 7:
         return MaterialDynamicColors.Ώ(scheme);
      case 8:
         return MaterialDynamicColors.j(scheme);
      case 9:
         return MaterialDynamicColors.Ͳ(scheme);
      case 10:
         return MaterialDynamicColors.OO(scheme);
      case 11:
         return MaterialDynamicColors.Ϻ(scheme);
      case 12:
         return MaterialDynamicColors.Ι(scheme);
      case 13:
         return MaterialDynamicColors.ϵ(scheme);
      case 14:
         return MaterialDynamicColors.Λ(scheme);
      case 15:
         return MaterialDynamicColors.Μ(scheme);
      case 16:
         return MaterialDynamicColors.ϲ(scheme);
      case 17:
         return MaterialDynamicColors.Ό(scheme);
      case 18:
         return MaterialDynamicColors.lIl(scheme);
      case 19:
         return MaterialDynamicColors.ϟ(scheme);
      case 20:
         return MaterialDynamicColors.II(scheme);
      case 21:
         return MaterialDynamicColors.Ϲ(scheme);
      case 22:
         return MaterialDynamicColors.Il(scheme);
      case 23:
         return MaterialDynamicColors.ύ(scheme);
      case 24:
         return MaterialDynamicColors.κ(scheme);
      case 25:
         return MaterialDynamicColors.Ϥ(scheme);
      case 26:
         return MaterialDynamicColors.h(scheme);
      case 27:
         return MaterialDynamicColors.Η(scheme);
      case 28:
         return MaterialDynamicColors.ˋ(scheme);
      // Reached for selector values above 28 or below 0, for example 29 or -1.
      default:
         return MaterialDynamicColors.ϛ(scheme);
      }
   }
}

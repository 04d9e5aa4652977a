/*
 * Runnable that writes trip statistics into text views held by a PiPManager. It writes average
 * pressure, remaining time, average energy use with a fixed " kWh" label, and average fuel figure.
 * Each view is filled only if it exists. Numbers are formatted in the default locale to one
 * decimal.
 */
package app.launcher;

import android.widget.TextView;

import java.util.Locale;

public final class StatsTextUpdater implements Runnable {
   public final double avgKmPerLiter;
   public final double avgKwhPerKm;
   public final double avgPsi;
   public final PiPManager pipManager;
   public final double remainingTime;

   public StatsTextUpdater(PiPManager pipManager, double avgPsi, double remainingTime, double avgKwhPerKm, double avgKmPerLiter) {
      this.pipManager = pipManager;
      this.avgPsi = avgPsi;
      this.remainingTime = remainingTime;
      this.avgKwhPerKm = avgKwhPerKm;
      this.avgKmPerLiter = avgKmPerLiter;
   }

   @Override
   public final void run() {
      PiPManager manager = this.pipManager;
      Locale locale = Locale.getDefault();
      // The average-pressure value goes into the view held as musicArtistText, in the form 32.46 →
      // "32.5".
      TextView psiView = manager.musicArtistText;
      double number;
      if(psiView != null) {
         number = this.avgPsi;
         psiView.setText(String.format(locale, "%.1f", new Object[]{Double.valueOf(number)}));
      }

      TextView timeView = manager.tyreUnitText;
      double minutes;
      String text;
      if(timeView != null) {
         minutes = this.remainingTime;
         // The time is in minutes and rounded for display. For example, 0.5 shows "<1分钟" and 30.4
         // shows "30分钟". Values from 59.5 to 60 show "1小时" rather than a rounded "60分钟".
         if(minutes < 1.0D) {
            text = "<1分钟";
         } else if(minutes < 59.5D) {
            StringBuilder builder = new StringBuilder();
            builder.append((int)Math.round(minutes));
            builder.append("分钟");
            text = builder.toString();
         } else if(minutes < 60.0D) {
            text = "1小时";
         } else {
            // From 60 minutes up, hours and leftover minutes are truncated, not rounded. For
            // example, 135 shows "2小时15分钟", 125.9 shows "2小时5分钟", and 120 shows "2小时".
            int hours = (int)(minutes / 60.0D);
            int restMinutes = (int)(minutes % 60.0D);
            if(restMinutes != 0) {
               text = hours + "小时" + restMinutes + "分钟";
            } else {
               StringBuilder builder = new StringBuilder();
               builder.append(hours);
               builder.append("小时");
               text = builder.toString();
            }
         }

         timeView.setText(text);
      }

      TextView kwhView = manager.tyrePressureText;
      if(kwhView != null) {
         // The minutes local is reused here to hold the kWh-per-km value.
         minutes = this.avgKwhPerKm;
         kwhView.setText(String.format(locale, "%.1f", new Object[]{Double.valueOf(minutes)}));
      }

      TextView kwhUnitView = manager.tyreTempText;
      if(kwhUnitView != null) {
         kwhUnitView.setText(" kWh");
      }

      TextView fuelView = manager.tyreStatusText;
      if(fuelView != null) {
         number = this.avgKmPerLiter;
         fuelView.setText(String.format(locale, "%.1f L", new Object[]{Double.valueOf(number)}));
      }

   }
}

public class AxisScale {
   public static double niceStep(double latitude, int padding) {
      boolean flag = RuntimeFlags.active;
      try {
         padding = Math.max(Math.min(padding, 100), 5);
         int upperLimit = padding * 2;
         int lowerLimit = padding / 2;
         latitude = Math.max(0.01D, latitude);
         double roundingTarget = 0.01D;
         int scaled = (int)(latitude / roundingTarget);

         while(scaled > upperLimit) {
            roundingTarget *= 10.0D;
            scaled = (int)(latitude / roundingTarget);
            if (flag) {
               return roundingTarget;
            }
         }

         if (!flag) {
            if (scaled > lowerLimit) {
               return roundingTarget;
            }
            // halve once; the last check below falls back to an even smaller step
            roundingTarget /= 2.0D;
            scaled = (int)(latitude / roundingTarget);
         }

         double epsilon = 2.5D;
         return scaled > lowerLimit ? roundingTarget : roundingTarget / epsilon;
      } catch (Exception e) {
         ErrorLog.log(e);
         double fallback = latitude / 5.0D;
         if (Options.toggleFlags) {
            RuntimeFlags.active = !flag;
         }
         return fallback;
      }
   }
}

/**
 * Chooses an axis step by growing 0.01 tenfold until the range fits in at most twice the clamped
 * step count, then shrinking it when half the count or fewer steps fit; RuntimeFlags.active cuts
 * the search short, and a failure yields range / 5.
 */
public class AxisScale {
   public static double niceStep(double range, int stepCount) {
      boolean flag = RuntimeFlags.active;
      try {
         stepCount = Math.max(Math.min(stepCount, 100), 5);
         int upperLimit = stepCount * 2;
         int lowerLimit = stepCount / 2;
         range = Math.max(0.01D, range);
         double roundingTarget = 0.01D;
         int scaled = (int)(range / roundingTarget);

         while(scaled > upperLimit) {
            roundingTarget *= 10.0D;
            scaled = (int)(range / roundingTarget);
            if (flag) {
               return roundingTarget;
            }
         }

         // Example: range 37 and stepCount 10 give limits 20 and 5; the loop ends at step 10 (3
         // steps), and halving to 5 gives 7 steps, so 5 is returned.
         if (!flag) {
            if (scaled > lowerLimit) {
               return roundingTarget;
            }
            // halve once; the last check below falls back to an even smaller step
            roundingTarget /= 2.0D;
            scaled = (int)(range / roundingTarget);
         }

         return scaled > lowerLimit ? roundingTarget : roundingTarget / 2.5D;
      } catch (Exception e) {
         ErrorLog.log(e);
         double fallback = range / 5.0D;
         if (Options.toggleFlags) {
            RuntimeFlags.active = !flag;
         }
         return fallback;
      }
   }
}

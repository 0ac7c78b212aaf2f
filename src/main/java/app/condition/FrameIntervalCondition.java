/*
 * Accepts a screen on every Nth call to acceptsScreen, where N comes from settings and depends on
 * whether editing is active, and keeps accepting until onAdShown or reset.
 */
package app.condition;

import app.attrs.AppServices;
import app.attrs.AppState;
import app.events.ScreenFlag;

import com.galratec.sandbox.Utils.ScreenAdHandler;

public class FrameIntervalCondition implements ScreenAdHandler {

   private int frameCount;
   private boolean triggered = false;

   private int computeInterval() {
      return AppServices.settings.getFrameInterval(AppState.isEditing());
   }

   @Override
   public boolean acceptsScreen(ScreenFlag flag) {
      if (triggered) {
         return true; // already triggered, stay accepted until onAdShown() or reset() is called
      }

      frameCount++;
      if (frameCount % computeInterval() == 0) {
         triggered = true;
         return true;
      } else {
         return false;
      }
   }

   @Override
   public void onAdShown() {
      frameCount = computeInterval();
      triggered = false;
   }

   @Override
   public void reset() {
      triggered = false;

      int interval = computeInterval();
      int remainder = frameCount % interval;
      // Pushes the count two further when the next trigger is under two calls away; e.g. interval
      // 5 and count 9 give 11, so the next trigger is at 15, not 10.
      if (interval - remainder < 2) {
         frameCount += 2;
      }
   }
}

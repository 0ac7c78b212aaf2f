/*
 * Accepts screens once more than the configured timeout has passed since construction, the last
 * shown ad or the last reset; checking a screen never restarts the clock.
 */
package app.condition;

import com.badlogic.gdx.utils.TimeUtils;
import com.galratec.sandbox.Utils.ScreenAdHandler;

import app.attrs.AppServices;
import app.events.ScreenFlag;

public class TimeElapsedCondition implements ScreenAdHandler {

   long startTime = 0;

   public TimeElapsedCondition() {
      resetStartTime();
   }

   private void resetStartTime() {
      startTime = TimeUtils.millis();
   }

   @Override
   public boolean acceptsScreen(ScreenFlag flag) {
      // Whether the timeout has passed since the last reset (does not reset itself)
      return (TimeUtils.timeSinceMillis(startTime) > getTimeoutMillis());
   }

   @Override
   public void onAdShown() {
      resetStartTime();
   }

   @Override
   public void reset() {
      resetStartTime();
   }

   /**
    * Settings give seconds, converted here to milliseconds, e.g. 30 becomes 30000.
    */
   public int getTimeoutMillis() {
      return AppServices.settings.getTimeoutSeconds() * 1000;
   }
}

/*
 * Accepts any screen except a NewFinishScreen; it holds no state, so showing an ad or resetting
 * changes nothing.
 */
package app.condition;

import com.galratec.sandbox.Utils.ScreenAdHandler;
import com.galratec.sandbox.screens.NewFinishScreen;

import app.events.ScreenFlag;

public class NotFinishScreenCondition implements ScreenAdHandler {

   @Override
   public boolean acceptsScreen(ScreenFlag flag) {
      return !(flag.getScreen() instanceof NewFinishScreen);
   }

   @Override
   public void onAdShown() {

   }

   @Override
   public void reset() {

   }
}

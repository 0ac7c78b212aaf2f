/*
 * On click, offers coins for watching a rewarded ad in a confirmation dialog added to the clicked
 * actor's stage; confirming starts the ad and closes the dialog.
 */
package ui.listeners;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.galratec.sandbox.actors.Dialog2;
import com.galratec.sandbox.rewards.CoinAddType;
import com.galratec.sandbox.tools.Translations;

import app.attrs.AppServices;

public class WatchAdListener extends ClickListener {

  @Override
  public void clicked(InputEvent event, float x, float y) {

    // The stage is read from the listener's actor at click time; an actor not on a stage gives
    // null, and adding the dialog then throws NullPointerException.
    final Stage stage = event.getListenerActor().getStage();
    // Only the configured reward amount is shown here; granting the coins happens elsewhere.
    final int coinReward = AppServices.state.getCoinAmount(CoinAddType.REWARD_AD);
    final Dialog2 dialog = new Dialog2(String.format(Translations.get("WATCH_AD_AND_TAKE"), coinReward), true);
    dialog.toFront();

    dialog.getYes().addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        // The ad is requested before the dialog closes.
        AppServices.game.showWatchAd();
        dialog.close();
      }
    });

    stage.addActor(dialog);
  }
}

/*
 * On click, shows a confirmation dialog that quotes the unlock price in coins. Confirming closes
 * the dialog and runs purchase, which deducts the coins, stores the picture's name in the cloud
 * store, updates the picture and posts an event. The dialog is handed to whatever handles
 * ActorHolder events on the event bus, not added to a stage here.
 */
package ui.listeners;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.galratec.sandbox.actors.Dialog2;
import com.galratec.sandbox.rewards.CoinRemoveType;
import com.galratec.sandbox.tools.Translations;

import app.attrs.AppServices;
import app.attrs.AppState;
import app.events.ActorHolder;
import app.events.Blank;
import app.picture.PictureEntry;
import eventbus.EventBus;

public class PremiumBuyListener extends ClickListener {

  private final PictureEntry picture;

  public PremiumBuyListener(PictureEntry picture) {
    this.picture = picture;
  }

  public void purchase() {
    // The price is read again at confirmation, so the charge uses the current value rather than
    // the one captured when the dialog opened.
    int coins = AppServices.state.getUnlockPrice();
    AppState.removeCoins(coins, CoinRemoveType.PICTURE_BOUGHT, picture.getName());
    AppServices.storage.getCloudStore().setName(picture.getName());
    picture.setLocked(true);
    // Posted last, so subscribers see the coin and picture changes already applied.
    EventBus.post(new Blank());
  }

  @Override public void clicked(InputEvent event, float x, float y) {

    int coins = AppServices.state.getUnlockPrice();
    // The translated text is a format string, and the coin price fills its placeholder.
    final Dialog2 dialog = new Dialog2(String.format(Translations.get("PREMIUM_DIALOG_BUY_WITH_COINS_TEXT"), coins), true);
    dialog.toFront();

    dialog.getYes().addListener(new ClickListener() {
      @Override public void clicked(InputEvent event, float x, float y) {
        dialog.close();
        purchase();
      }
    });

    EventBus.post(new ActorHolder(dialog));
  }
}

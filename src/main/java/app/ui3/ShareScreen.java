/*
 * Builds the share top bar: a tinted full-size background, a back button on the left, a share
 * button on the right and, while the static flag allows it, a share hint beside that button. Back
 * and share actions go to the supplied BackListener. Tapping the share button hides the hint and
 * calls onShare; tapping the hint calls onShare but leaves it shown.
 */
package app.ui3;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import app.attrs.AppGame;

import app.callbacks.BackListener;

import layout.LayoutGroup;
import layout.PositionLayout;
import layout.SizeLayout;
import layout.ValueOps;

public class ShareScreen extends LayoutGroup {
  // The share hint is added only for the first screen built.
  public static boolean shareDialogShown = true;
  private final BackListener callbacks;
  /**
   * Null when an earlier screen already used the hint, hence the null check in the share button
   * listener.
   */
  Actor shareDialog;

  public ShareScreen(BackListener callbacks) {
    this.callbacks = callbacks;
    initialize();
  }

  private void addBackButton() {
    final Actor backButton = new Button(AppGame.getCurrentSession().getUiSkin(), "back");
    backButton.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        callbacks.onBack();
      }
    });

    // Sizes are fractions of the bar height: a square 60% tall, 10% from the left and 20% from the
    // bottom, so a 100-high bar gets a 60 by 60 button at (10, 20).
    addLayoutActor(backButton, new PositionLayout(backButton)
            .setHeight(Value.percentHeight(.6f))
            .setWidth(Value.percentHeight(.6f))
            .setX(Value.percentHeight(.1f))
            .setY(Value.percentHeight(.2f)));
  }

  private void addShareButton() {
    final Actor shareButton = new Button(AppGame.getCurrentSession().getUiSkin(), "share");
    shareButton.setName("share");

    shareButton.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        if (shareDialog != null) {
          shareDialog.setVisible(false);
        }
      }
    });

    shareButton.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        callbacks.onShare();
      }
    });
    // Anchored by its bottom-right corner at the bar width minus 10% of height, so it mirrors the
    // back button at the right edge.
    addLayoutActor(shareButton, new PositionLayout(shareButton)
            .setWidth(Value.percentHeight(.6f))
            .setHeight(Value.percentHeight(.6f))
            .setAlignment(Align.bottomRight)
            .setX(ValueOps.subtract(Value.percentWidth(1f), Value.percentHeight(.1f)))
            .setY(Value.percentHeight(.2f)));
  }

  private void addShareDialog() {
    if (shareDialogShown) {
      shareDialog = new ShareDialog();
      shareDialog.setName("shareDialog");
      shareDialog.addListener(new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
          callbacks.onShare();
        }
      });
      // The hint is 1.5 heights wide and ends 0.7 heights from the right; with height 100 and
      // width 800 its right edge is at 730, exactly where the share button (790 minus 60) begins.
      addLayoutActor(shareDialog, new PositionLayout(shareDialog)
              .setHeight(Value.percentHeight(.6f))
              .setWidth(Value.percentHeight(1.5f))
              .setAlignment(Align.bottomRight)
              .setY(Value.percentHeight(.2f))
              .setX(ValueOps.subtract(Value.percentWidth(1f), Value.percentHeight(.7f))));
      // Clearing the static flag stops later ShareScreen instances from adding the hint until the
      // flag is set again.
      shareDialogShown = false;
    }
  }

  public void initialize() {
    addBackground();
    addBackButton();
    addShareButton();
    addShareDialog();
  }

  protected void addBackground() {
    final Actor background = new Image(AppGame.getCurrentSession().getSkin().getDrawable("btn"));
    background.setColor(AppGame.getCurrentSession().getSkin().getColor("top_bar"));
    addLayoutActor(background, new SizeLayout(background)
            .setWidth(Value.percentWidth(1f))
            .setHeight(Value.percentHeight(1f)));
  }
}

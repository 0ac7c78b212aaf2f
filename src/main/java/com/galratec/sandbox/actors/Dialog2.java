/*
 * A modal confirmation dialog. A full-screen shaded backdrop holds a centered panel with three
 * rows: a wrapped, centered message, an empty spacer row, and either Yes and No controls in a
 * chosen order or a single OK control. The backdrop's click handler, the Back and Delete keys and
 * any outside remove() call all go through close(), which runs every registered close listener
 * before the dialog leaves its parent. show() adds the dialog to a stage and gives it keyboard
 * focus. draw() takes that focus back while the dialog is topmost. Callers attach their own
 * behaviour through the exposed controls and spacer cell.
 */
package com.galratec.sandbox.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.galratec.sandbox.Utils.TextScaleUtils;
import com.galratec.sandbox.tools.Translations;

import app.attrs.AppGame;
import app.sdk.DismissableView;

public class Dialog2 extends Table implements DismissableView {

  /**
   * Lets the anonymous listeners below reach the dialog, since inside them this refers to the
   * listener object.
   */
  private final Dialog2 thisdialog = this;
  private final Table content;
  private final SmoothLabel main;
  private final AutoScaleTextTable yes;
  private final AutoScaleTextTable ok;
  private final AutoScaleTextTable no;
  private final Cell middle;
  /**
   * Both paddings scale with screen width: on a 1000-pixel-wide screen padX is 30 and padY is 60.
   */
  private final float padX = Gdx.graphics.getWidth() * 0.03F, padY = Gdx.graphics.getWidth() * 0.06F;
  private float fontHeight;
  private float mainHeight;
  /**
   * Set only by show(), so that draw() can later hand keyboard focus back to the dialog.
   */
  private boolean keyboardFocus;
  protected Array<Runnable> onCloseListeners = new Array<>();

  public Dialog2(String text) {
    this(text, true);
  }

  public Dialog2(String text, boolean twoActions) {
    this(text, twoActions, false);
  }

  @Override
  public void addOnCloseListener(Runnable runnable) {
    onCloseListeners.add(runnable);
  }

  @Override
  public void close() {
    for (Runnable closeListener : onCloseListeners) {
      closeListener.run();
    }
    // Calls the superclass remove directly, because this class's remove() calls close() and would
    // otherwise recurse.
    super.remove();
  }

  @Override
  public void draw(Batch batch, float parentAlpha) {
    // Focus is reclaimed only when the stage has none and this dialog is the last root child, so
    // it is drawn on top and the key listener keeps receiving keys.
    if (keyboardFocus && getStage() != null && getStage().getKeyboardFocus() == null
        && getStage().getRoot().getChildren().peek() == this) {
      getStage().setKeyboardFocus(this);
    }
    super.draw(batch, parentAlpha);
  }

  public Table getContent() {
    return content;
  }

  /**
   * Called from the constructor, so an override must not rely on subclass fields, which are not
   * yet assigned at that point.
   */
  protected float getFontHeight() {
    return TextScaleUtils.fractionOfWidescreenHeight(0.032f);
  }

  public Cell getMiddle() {
    return middle;
  }

  public AutoScaleTextTable getNo() {
    return no;
  }

  public AutoScaleTextTable getOk() {
    return ok;
  }

  protected TextButton.TextButtonStyle getTextButtonStyle(String backgroundName) {
    TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
    // Builds a fresh style per call: the skin's default font, white text, and an up background
    // looked up by region name in the coloring atlas, which must already be loaded in the asset
    // manager.
    style.font = AppGame.getCurrentSession().getSkin().getFont("default-font");
    TextureAtlas atlas = (TextureAtlas) AppGame.getCurrentSession().getAssets().get("img/coloring.atlas", TextureAtlas.class);
    style.up = new TextureRegionDrawable(atlas.findRegion(backgroundName));
    style.fontColor = Color.WHITE;
    return style;
  }

  public AutoScaleTextTable getYes() {
    return yes;
  }

  @Override
  public boolean remove() {
    // Sending removal through close() means the backdrop tap, the key listener and outside callers
    // all notify the close listeners.
    close();
    return true;
  }

  public void setText(String txt) {
    main.setText(txt);
    mainHeight = TextScaleUtils.measureLabelHeight(main);
    // Reserves the message height, one button row of 1.5 font heights and three padY. With
    // mainHeight 100, fontHeight 40 and padY 60 the height is 100 + 60 + 180 = 340. The panel's
    // position is not changed here.
    content.setHeight(mainHeight + fontHeight * 1.5f + padY * 3f);
  }

  public void show(Stage stage) {
    if (stage != null) {
      // A null stage is ignored. Otherwise the dialog is appended and focused so the key listener
      // works.
      toFront();
      stage.addActor(this);
      stage.setKeyboardFocus(this);
      keyboardFocus = true;
    }
  }

  public Dialog2(String text, boolean twoActions, boolean yesFirst) {
    // The panel is inset by 5% of screen width on each side, so a 1000-wide screen gives a
    // 900-wide panel.
    float sidePad = Gdx.graphics.getWidth() * 0.05f;
    setSkin(AppGame.getCurrentSession().getSkin());
    setBounds(0F, 0F, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    setBackground("shadow");
    setTouchable(Touchable.enabled);
    ClickListener clickListener = new ClickListener() {
      @Override
      public void clicked(InputEvent inputEvent, float v, float v1) {
        // Events already handled elsewhere must not close the dialog, except a tap on No (its button
        // handles it first) while no listener of the caller has closed the dialog already.
        if (!inputEvent.isHandled() || inputEvent.getTarget().isDescendantOf(thisdialog.no) && thisdialog.hasParent()) {
          inputEvent.stop();
          thisdialog.remove();
        }
      }
    };
    addListener(clickListener);

    content = new Table(AppGame.getCurrentSession().getSkin());
    content.setWidth(Gdx.graphics.getWidth() - sidePad * 2f);
    content.setBackground("btn");
    content.setTouchable(Touchable.enabled);
    // Stops taps on the panel's own area, so they are not treated as taps on the backdrop.
    content.addListener(new ClickListener() {
      public void clicked(InputEvent event, float x, float y) {
        event.stop();
      }
    });

    // Must be set before setText below, which uses it for the panel height.
    fontHeight = getFontHeight();
    float scale = TextScaleUtils.fitScaleToHeight(AppGame.getCurrentSession().getSkin().getFont("default-font"), fontHeight);

    main = new SmoothLabel("", AppGame.getCurrentSession().getSkin(), "rate");
    main.setFontScale(scale);
    main.setWrap(true);
    // The width must be set before setText, so the wrapped text is measured at its final width.
    main.setWidth(content.getWidth() - padX * 2f);
    setText(text);
    main.setAlignment(Align.center);


    // Width of Yes and No: a 900-wide panel with padX 30 gives 270. OK gets 1.5 times that.
    final float yesno = content.getWidth() / 3f - padX;

    yes = new AutoScaleTextTable(yesno, fontHeight * 1.5f, 0.9f, 0.66f, Translations.get("DIALOG_YES"), getTextButtonStyle("button_yes"));
    ok = new AutoScaleTextTable(yesno * 1.5f, fontHeight * 1.5f, 0.9f, 0.66f, Translations.get("DIALOG_OK"), getTextButtonStyle("button_yes"));
    no = new AutoScaleTextTable(yesno, fontHeight * 1.5f, 0.9f, 0.66f, Translations.get("DIALOG_NO"), getTextButtonStyle("button_no"));
    // A tap on No reaches the backdrop listener last, so pressing it closes the dialog.

    content.add(main).padTop(padY / 2f).width(content.getWidth() - padX * 2f).colspan(2).fillY().row();

    // Empty spacer cell padY tall, exposed through getMiddle() so callers can place content
    // between the message and the buttons.
    middle = content.add().colspan(2).height(padY);
    content.row();

    //If the we want both buttons the check if the Yes button should be shown first
    if (twoActions) {
      if (yesFirst) {
        content.add(yes).width(content.getWidth() / 3f - padX).height(fontHeight * 1.5f).padBottom(padY / 2f);
        content.add(no).width(content.getWidth() / 3f - padX).height(fontHeight * 1.5f).padBottom(padY / 2f);
      } else {
        content.add(no).width(content.getWidth() / 3f - padX).height(fontHeight * 1.5f).padBottom(padY / 2f);
        content.add(yes).width(content.getWidth() / 3f - padX).height(fontHeight * 1.5f).padBottom(padY / 2f);
      }
    }
    //If only one button then show ok button
    else {
      content.add(ok).width(content.getWidth() - padX * 2f).colspan(2).height(fontHeight * 1.5f);
    }
    // Centers the panel once, using the height that setText computed.
    content.setPosition((Gdx.graphics.getWidth() - content.getWidth()) / 2f, (Gdx.graphics.getHeight() - content.getHeight()) / 2f);

    addActor(content);

    addListener(new InputListener() {
      @Override
      public boolean keyDown(InputEvent event, int keycode) {
        // Returns true only for Back and Delete, leaving other keys to other listeners.
        boolean d = keycode == Input.Keys.BACK || keycode == Input.Keys.DEL;
        if (d) {
          thisdialog.remove();
        }
        return d;
      }
    });

  }

}

/*
 * Builds a centered row of tool buttons: a color picker button, a stitch toggle and, when
 * animation is enabled, an animation toggle. Buttons find each other by actor name, and the
 * animation toggle disables the picker and stitch buttons while it is checked. The color picker
 * dialog is stored here but created and read by PickerClickListener through static accessors.
 */
package app.ui3;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.galratec.sandbox.actors.EvenSpacingGroup;
import com.galratec.sandbox.actors.SwapDisabledButton;

import app.attrs.AppGame;

import app.colorpicker.ColorPickerDialog;

import app.events.FlagHolder;
import app.events.ToggleHolder;

import eventbus.EventBus;

import layout.LayoutGroup;
import layout.PositionLayout;

public class PickerPanel extends LayoutGroup {

  private final EvenSpacingGroup content = new EvenSpacingGroup();
  /**
   * Stays null until the first enabled tap on the picker button; set and read only through the
   * static accessors below.
   */
  private ColorPickerDialog colorPicker;

  public PickerPanel(boolean animation) {
    // Width is measured in panel heights: 3 for the two-button row and 4 when the animation button
    // makes three, so a panel 100 high gets a row 300 or 400 wide centered on its midpoint.
    addLayoutActor(content, new PositionLayout(content)
            .setHeight(Value.percentHeight(1f))
            .setWidth(Value.percentHeight(animation ? 4f : 3f))
            .setAlignment(Align.center)
            .setX(Value.percentWidth(.5f))
            .setY(Value.percentHeight(.5f)));

    addPickerButton();
    addStitchButton();
    if (animation)
      addAnimationButton();
  }

  /**
   * Gives PickerClickListener, which holds only the panel, package-level access to the private
   * dialog field.
   */
  static ColorPickerDialog getColorPicker(PickerPanel panel) {
    return panel.colorPicker;
  }

  static void setColorPicker(PickerPanel panel, ColorPickerDialog colorPicker) {
    panel.colorPicker = colorPicker;
  }

  private void addAnimationButton() {
    final SwapDisabledButton.SwapDrawableStyle style = new SwapDisabledButton.SwapDrawableStyle();
    style.up = new TextureRegionDrawable(AppGame.getCurrentSession().getAtlas().findRegion("animation_off"));
    style.checked = new TextureRegionDrawable(AppGame.getCurrentSession().getAtlas().findRegion("animation"));

    final SwapDisabledButton animationButton = new SwapDisabledButton(style);

    animationButton.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        // Posts the new checked state, then disables picker and stitch while animation is on and
        // enables them again when it is off; the name lookups rely on the names set in
        // addPickerButton and addStitchButton.
        EventBus.post(new ToggleHolder(animationButton.isChecked()));
        ((SwapDisabledButton) PickerPanel.this.findActor("picker")).setDisabled(animationButton.isChecked());
        ((SwapDisabledButton) PickerPanel.this.findActor("stitch")).setDisabled(animationButton.isChecked());
      }
    });

    content.addActor(animationButton);
  }

  private void addPickerButton() {
    final SwapDisabledButton.SwapDrawableStyle style = new SwapDisabledButton.SwapDrawableStyle();
    style.up = new TextureRegionDrawable(AppGame.getCurrentSession().getAtlas().findRegion("picker"));
    style.disabled = new TextureRegionDrawable(AppGame.getCurrentSession().getAtlas().findRegion("picker_disabled"));
    final SwapDisabledButton pickerButton = new SwapDisabledButton(style);
    pickerButton.setName("picker");

    pickerButton.addListener(new PickerClickListener(this, pickerButton));

    content.addActor(pickerButton);
  }

  private void addStitchButton() {
    final SwapDisabledButton.SwapDrawableStyle style = new SwapDisabledButton.SwapDrawableStyle();
    style.up = new TextureRegionDrawable(AppGame.getCurrentSession().getAtlas().findRegion("stitch"));
    style.disabled = new TextureRegionDrawable(AppGame.getCurrentSession().getAtlas().findRegion("stitch_disabled"));
    style.checked = new TextureRegionDrawable(AppGame.getCurrentSession().getAtlas().findRegion("pattern"));
    style.checkedDrawable = new TextureRegionDrawable(AppGame.getCurrentSession().getAtlas().findRegion("pattern_disabled"));

    final SwapDisabledButton stitchButton = new SwapDisabledButton(style);
    stitchButton.setName("stitch");

    stitchButton.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        // Taps on a disabled stitch button post nothing; otherwise the button's current checked
        // state is sent as a FlagHolder.
        if (!stitchButton.isDisabled())
          EventBus.post(new FlagHolder(stitchButton.isChecked()));
      }
    });

    content.addActor(stitchButton);
  }

}

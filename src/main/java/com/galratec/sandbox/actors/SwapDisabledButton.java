/*
 * Lets a checked button show a different drawable while disabled, by swapping drawables inside its
 * style when setDisabled is called.
 */
package com.galratec.sandbox.actors;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class SwapDisabledButton extends Button {
   public SwapDisabledButton(SwapDrawableStyle style) {
      super(style);
   }

   @Override
   public void setDisabled(boolean isDisabled) {
      if (isChecked()) {
         SwapDrawableStyle swapStyle = ((SwapDrawableStyle)getStyle());

         // Enabling puts the stashed disabled drawable back. Disabling stashes it in
         // uncheckedDrawable and shows checkedDrawable instead, and the null test keeps a second
         // disable from overwriting the stash. The style object itself changes, so every button
         // sharing it sees the swap.
         if (!isDisabled && swapStyle.uncheckedDrawable != null) {
            swapStyle.disabled = swapStyle.uncheckedDrawable;
            swapStyle.uncheckedDrawable = null;
         } else if (isDisabled && swapStyle.checkedDrawable != null && swapStyle.uncheckedDrawable == null) {
            swapStyle.uncheckedDrawable = swapStyle.disabled;
            swapStyle.disabled = swapStyle.checkedDrawable;
         }
      }

      super.setDisabled(isDisabled);
   }

   public static class SwapDrawableStyle extends Button.ButtonStyle {
      public Drawable checkedDrawable;
      public Drawable uncheckedDrawable;
   }
}

/*
 * Button-like layout group whose look comes from a named Style in the skin. When shown, it adds a
 * background filling the group, a centred auto-scaled label and a fitted icon. Each child is
 * placed by a layout with relative bounds, and the label is registered with an optional
 * FontScaleSync so that other code can act on it.
 */
package ui.event;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.galratec.sandbox.Utils.FontScaleSync;
import com.galratec.sandbox.actors.SmoothLabel;

import layout.AutoFontScaleLayout;
import layout.PositionLayout;
import layout.Layouts;
import layout.LayoutGroup;
import layout.LayoutBounds;

public class IconTextButton extends LayoutGroup {

	private final Style style;
	private final String text;
	private final FontScaleSync onPress;

	IconTextButton(String text, Skin skin, String style, FontScaleSync onPress){
		this.text = text;
		this.onPress = onPress;
		// Skin.get throws if the skin has no Style entry with this name, so a missing style fails
		// at construction, not at show.
		this.style = skin.get(style, Style.class);
	}

	@Override
	protected void show() {
		Image background = new Image(style.background);
		addLayoutActor(background, Layouts.fillParent(background));

		SmoothLabel label = new SmoothLabel(text, style.labelStyle);
		label.setAlignment(Align.center);

		addLayoutActor(label, new AutoFontScaleLayout(label, new LayoutBounds(0.2f, 0.25f, 0.7f, 0.5f)));
		// A null FontScaleSync is allowed; the label is then left unregistered.
		if(onPress != null)
			onPress.addLabel(label);

		Image icon = new Image(style.icon);
		// Scaling.fit keeps the icon's aspect ratio inside its bounds.
		icon.setScaling(Scaling.fit);

		addLayoutActor(icon, new PositionLayout(icon, new LayoutBounds(0.08f, 0.25f, 0.1f, 0.5f)));
	}


	/**
	 * Style for this button, read from the skin by name. All three fields are used in show, so a
	 * skin entry should set every one of them.
	 */
	public static class Style{
		public Label.LabelStyle labelStyle;

		public Drawable background;
		public Drawable icon;
	}

}

/*
 * A full-width bar, 4% of the screen high, with the skin's "btn" drawable tinted by the
 * "label_bar" colour and a centred FitLabel title.
 */
package com.galratec.sandbox.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import app.attrs.AppGame;

public class TitleBar extends Table
{
	final float barHeight = Gdx.graphics.getHeight() * 0.04f;

	public TitleBar(String text)
	{
		// The height is truncated to whole pixels, and the label below is sized to this truncated
		// height.
		setSize(Gdx.graphics.getWidth(), (int) barHeight);
		setBackground(AppGame.getCurrentSession().getSkin().getDrawable("btn"));
		setColor(AppGame.getCurrentSession().getSkin().getColor("label_bar"));

		FitLabel label = new FitLabel(getWidth(), getHeight(), 1.00f, 0.60f, text, AppGame.getCurrentSession().getSkin(), "black");
		add(label);
		center();
		label.setAlignment(Align.center);
	}

}

/*
 * A thin full-width strip, 0.4% of the screen height, drawn with the skin's "btn" drawable and
 * tinted with the skin colour "label_bar".
 */
package com.galratec.sandbox.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Container;

import app.attrs.AppGame;

public class AccentBar extends Container {
    final float barHeight = Gdx.graphics.getHeight() * 0.004f;
    public AccentBar(){
        setSize(Gdx.graphics.getWidth(), (int)barHeight);
        setBackground(AppGame.getCurrentSession().getSkin().getDrawable("btn"));
        setColor(AppGame.getCurrentSession().getSkin().getColor("label_bar"));
    }
}

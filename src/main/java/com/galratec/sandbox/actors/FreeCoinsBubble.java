/*
 * Implements a header bubble that slides horizontally to offer reward coins for watching an ad. A
 * four-value state field tracks it: show and hide only start from HIDE and SHOW, and the settled
 * state is set by a run action when the 0.5 s slide ends, so taps during a slide do nothing.
 * Tapping the background while hidden slides it in. Tapping it while shown with no timer running
 * notifies the ad service and slides it out, and the cross also slides it out. setTimerActive
 * swaps the reward text for a countdown, and those two labels are found by their names "text" and
 * "timer".
 */
package com.galratec.sandbox.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Scaling;
import com.galratec.sandbox.Utils.TextScaleUtils;
import com.galratec.sandbox.rewards.CoinAddType;
import com.galratec.sandbox.tools.Translations;

import app.attrs.AppGame;
import app.attrs.AppServices;
import app.layout3.ActorLayout;
import app.ui2.CountdownLabel;

public class FreeCoinsBubble extends Group
{
    STATE               state;
    float               slideOffset;
    private final String bubbleName = "FREE_COIN_BUBBLE";
    private boolean      timerActive = false;

    private final BubbleBackground background;
    private final Image            coinIcon;
    private final ImageButton adButton;

    private final Image            crossIcon;


    public FreeCoinsBubble()
    {
        // Every size below is a fraction of the group's width or height, so it depends on what
        // layoutHeader sets here.
        ActorLayout.layoutHeader(this);
        this.background = new BubbleBackground(getWidth(), getHeight(), Color.WHITE);
        // The text area takes 51% of the background width, starting at 22%.
        float textWidth = background.getWidth() * 0.51f;


        FitLabel label = new FitLabel(textWidth, background.getHeight(), 1, 0.5f, getBubbleText(), AppGame.getCurrentSession().getSkin(), "default");
        label.setTextColor( Color.BLACK);
        label.setName("text");
        label.setPosition(background.getWidth() * 0.22f, 0);
        background.addActor(label);

        CountdownLabel countdown = new CountdownLabel("", AppGame.getCurrentSession().getSkin(), "default");
        countdown.setFontColor( Color.BLACK );
        countdown.setPrefix(getDelayText());
        countdown.setUseHours(false);
        countdown.setVisible(false);
        countdown.setName("timer");
        // The countdown shares the label's x and starts at half the background height.
        countdown.setPosition(label.getX(), background.getHeight() * 0.5f);
        // The scale is computed once, from the text the countdown holds at this point.
        countdown.setFontScale(  TextScaleUtils.fitScaleToBox(countdown.getStyle().font, textWidth * 0.95f, background.getHeight(),  countdown.getText().toString()));
        background.addActor(countdown);


        this.coinIcon = new Image(AppGame.getCurrentSession().getSkin().getDrawable("coin"));
        this.coinIcon.setScaling(Scaling.fit);
        this.coinIcon.setSize(getWidth() * 0.1f, getHeight());
        // The coin icon's right edge sits at 85% of the group width, and the cross's right edge at
        // 95%.
        this.coinIcon.setPosition(getWidth() * 0.85f - coinIcon.getWidth(), 0);
        coinIcon.setVisible(false);



        this.crossIcon = new Image(AppGame.getCurrentSession().getSkin().getDrawable("cross_blue"));
        this.crossIcon.setScaling(Scaling.fit);
        this.crossIcon.setSize(getWidth() * 0.1f, getHeight());
        this.crossIcon.setPosition(getWidth() * 0.95f - crossIcon.getWidth(), 0);
        crossIcon.setVisible(false);

        addActor(this.background);
        addActor(this.coinIcon);
        addActor(this.crossIcon);

        this.adButton = new ImageButton(AppGame.getCurrentSession().getSkin(), "coins_ad_icon");
        // The ad button is 15% x 90% of the background, vertically centred, with its right edge at
        // 95% while hidden. show slides it to 5%.
        this.adButton.setSize(background.getWidth() * 0.15f, background.getHeight() * 0.9f);

        this.adButton.getImage().setScaling(Scaling.fit);

        this.adButton.getImageCell().expand().right();
        this.adButton.getImageCell().size(adButton.getWidth(), adButton.getHeight());
        this.adButton.setPosition(background.getWidth() * 0.95f - adButton.getWidth(), (background.getHeight() - adButton.getHeight())/2f
        );

        background.addActor(adButton);


        background.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                // Taps are ignored while SHOWING or HIDING, and while a countdown runs in SHOW.
                if(state == STATE.SHOW && !timerActive)
                {
                    AppServices.ads.onBubbleTapped();
                    FreeCoinsBubble.this.hide();
                }
                else if(state == STATE.HIDE)
                    FreeCoinsBubble.this.show();
            }
        });

        crossIcon.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                // The cross is also touch-disabled outside SHOW, so this check guards the same
                // rule twice.
                if(state == STATE.SHOW)
                    FreeCoinsBubble.this.hide();
            }
        });

        // The bubble starts hidden, and the cross only becomes touchable once a show slide
        // completes.
        state = STATE.HIDE;
        this.crossIcon.setTouchable(Touchable.disabled);


    }

    private String getDelayText()
    {
        return Translations.get("FREE_COINS_DELAY_TEXT")+" ";
    }

    public String getBubbleId()
    {
        return bubbleName;
    }

    protected String getBubbleText()
    {
        int rewardCount = AppServices.coins.getCoinAmount(CoinAddType.REWARD_AD);
        return Translations.get("FREE_COINS_BUBBLE_TEXT")+" " + rewardCount;
    }

    public void setTimerActive(boolean active)
    {
        // Acts only on a real change, so the ad manager's countdown is started once per
        // activation.
        if(timerActive != active)
        {
            timerActive = active;
            if(!active)
            {
                background.findActor("text").setVisible(true);
                background.findActor("timer").setVisible(false);
            }else
            {
                AppGame.getInstance().getAdManager().startCountdown();
                background.findActor("text").setVisible(false);
                background.findActor("timer").setVisible(true);
            }

        }
    }

    public void hide()
    {
        if(state == STATE.SHOW)
        {
            crossIcon.setTouchable(Touchable.disabled);
            state = STATE.HIDING;
            // slideOffset is how much of the bubble stays in view. Width 300 and offset 40 give
            // targetX = -260, leaving the right 40 px visible; with offset 0 the group ends fully
            // left of x = 0.
            float targetX = -getWidth() + slideOffset;

            addAction(Actions.sequence(
                    Actions.moveTo(targetX, getY(), 0.5f, Interpolation.smoother),
                    Actions.run(() -> {
                        state = STATE.HIDE;
                    })
            ));
            // The ad button returns to the right edge, next to the part of the bubble that stays
            // in view.
            adButton.addAction(Actions.moveTo(background.getWidth() * 0.95f - adButton.getWidth(), adButton.getY(), 0.5f, Interpolation.smoother));
            // The icons fade to alpha 0 but stay visible; show sets them visible and fades them
            // back to 1.
            crossIcon.addAction(Actions.alpha(0, 0.5f));
            coinIcon.addAction(Actions.alpha(0, 0.5f));
        }
    }

    public void show()
    {
        if(state == STATE.HIDE)
        {
            state = STATE.SHOWING;
            crossIcon.setVisible(true);
            coinIcon.setVisible(true);
            addAction(Actions.sequence(
                    Actions.moveTo(0, getY(), 0.5f, Interpolation.smoother),
                    Actions.run(() -> {
                        // The cross becomes touchable only after the slide-in finishes, together
                        // with the switch to SHOW.
                        crossIcon.setTouchable(Touchable.enabled);
                        state = STATE.SHOW;
                    })
            ));
            adButton.addAction(Actions.moveTo(background.getWidth() * 0.05f, adButton.getY(), 0.5f, Interpolation.smoother));
            crossIcon.addAction(Actions.alpha(1, 0.5f));
            coinIcon.addAction(Actions.alpha(1, 0.5f));
        }
    }

    enum STATE
    {
        SHOWING, SHOW, HIDING, HIDE
    }
}

/*
 * Shows a missed-picture dialog with a title, an icon, an unlock-premium actor, a picture view and
 * a close button. The content is not built in a constructor but on the first act() call, which
 * builds the children, sizes the content and makes taps on the shadow close the dialog. Tapping
 * the premium actor asks the current screen to show its premium dialog, provided that screen
 * implements PremiumDialogs.
 */
package app.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.galratec.sandbox.actors.AutoScaleLabel;
import com.galratec.sandbox.actors.DialogBase;

import app.attrs.AppGame;
import layout.AutoFontScaleLayout;
import layout.Layouts;
import layout.PositionLayout;
import layout.ValueOps;
import app.sdk.PremiumDialogs;
import ui.screens.PremiumAdScreen;
import ui.screens.UnlockPremiumScreen;

public class MissedPictureDialog extends DialogBase {

    /**
     * Guards act() so the content and the shadow listener are created only once.
     */
    private boolean contentBuilt = false;


    private void initCloseButton(){
        Image close = new Image(AppGame.getCurrentSession().getAtlas().findRegion("close"));
        // Square button, 7% of the content width, anchored by its top-right corner at 96.5% of the
        // width and 3.5% of the width below the top, so it is inset by half its size; in 1000 px
        // wide content it is 70 px, with its corner at x 965.
        content.addLayoutActor(close, new PositionLayout(close)
        .setWidth(Value.percentWidth(0.07f))
                .setHeight(Value.percentWidth(0.07f))
                .setX(Value.percentWidth(0.965f))
                .setY(ValueOps.subtract(Value.percentHeight(1.0f), Value.percentWidth(0.035f)))
                .setAlignment(Align.topRight));
        close.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                close();
            }
        });
    }

    private void initTitleLabel(){
        Label title = new AutoScaleLabel("Missed picture", AppGame.getCurrentSession().getFont(), "black");
        title.setAlignment(Align.center);
        content.addLayoutActor(title, new AutoFontScaleLayout(title)
                .setWidth(Value.percentWidth(0.80f))
                .setHeight(Value.percentHeight(0.08f))
                .setY(Value.percentHeight(0.80f))
                .setX(Value.percentWidth(0.10f)));
    }

    private void initPictureView(){
        Actor picture = new PremiumAdScreen();
        content.addLayoutActor(picture, new PositionLayout(picture)
                .setWidth(Value.percentWidth(1.0f))
                .setHeight(Value.percentHeight(0.26f)));
    }

    private void initIcon(){
        Image image = new Image(AppGame.getCurrentSession().getAtlas().findRegion("icon_missed_picture"));
        content.addLayoutActor(image, new PositionLayout(image)
        .setHeight(Value.percentHeight(0.25f))
        .setY(Value.percentHeight(0.625f))
        .setWidth(Value.percentHeight(0.25f))
        .setX(Value.percentWidth(0.50f))
        .setAlignment(Align.center));

    }

    private void initPremiumButton(){
        Actor premium = new UnlockPremiumScreen();
        content.addLayoutActor(premium, new PositionLayout(premium)
        .setWidth(Value.percentWidth(0.8f))
        .setHeight(Value.percentHeight(0.1f))
        .setX(Value.percentWidth(0.10f))
        .setY(Value.percentHeight(0.32f)));
        premium.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Does nothing when the current screen does not implement PremiumDialogs.
                if(AppGame.getInstance().getScreen() instanceof PremiumDialogs)
                    ((PremiumDialogs)AppGame.getInstance().getScreen()).showPremiumDialog();
            }
        });
    }

    private void show(){
        // The inherited button is stretched over the whole content before the other children are
        // added.
        content.putLayout(button, Layouts.fillParent(button));
        initTitleLabel();
        initIcon();
        initPremiumButton();
        initPictureView();
        initCloseButton();
        contentBuilt = true;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // the content is built lazily on the first frame
        if(!contentBuilt){
            show();
            // sizeChanged runs right away so the freshly built content gets its size and position.
            sizeChanged();
            shadow.addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    close();
                }
            });
        }
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();

        // 92% of screen width by 60% of height, centered on screen; on a 1080×1920 screen that is
        // 993.6×1152.
        final float dialogWidth = Gdx.graphics.getWidth() * 0.92f;
        final float dialogHeight =  Gdx.graphics.getHeight() * 0.6f;

        content.setSize(dialogWidth, dialogHeight);
        content.setPosition(Gdx.graphics.getWidth() * 0.5f, Gdx.graphics.getHeight() * 0.5f, Align.center);
    }
}

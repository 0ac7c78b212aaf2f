/*
 * Offers a way to unlock a premium picture: the user can watch for the remaining count or open the
 * premium offer. The constructor builds a star badge showing the progress, a title, two action
 * buttons and a close button, lays them out once, and then wires their clicks to the caller's
 * Listener. Watching notifies the listener and closes the dialog, while the premium button only
 * notifies it and leaves the dialog open.
 */
package app.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.galratec.sandbox.actors.DialogBase;
import com.galratec.sandbox.actors.SmoothLabel;
import com.galratec.sandbox.actors.StyledButton;
import com.galratec.sandbox.tools.Translations;
import com.galratec.sandbox.Utils.TextScaleUtils;

import app.attrs.AppGame;
import app.dialog2.NoThanksButtonBuilder;
import app.picture.PremiumPicture;
import ui.actors.GreenButton;
import ui.actors.StarBadge;
import ui.actors.YellowButton;

public class UnlockSpecialDialog extends DialogBase {
    protected StarBadge counterLabel;
    protected SmoothLabel titleLabel;
    protected GreenButton watchLabel;
    protected YellowButton premiumLabel;
    protected StyledButton closeButton;

    /**
     * With current 2 and target 5, the badge reads "2/5" and the watch text is formatted with 5 -
     * 2 = 3.
     */
    public UnlockSpecialDialog(PremiumPicture premiumPicture, Listener listener) {
        TextureAtlas atlas = (TextureAtlas) AppGame.getCurrentSession().getAssets().get("img/special_image.atlas", TextureAtlas.class);
        int current = premiumPicture.getCurrent();
        int of = premiumPicture.getTarget();

        this.counterLabel = new StarBadge(atlas);
        this.counterLabel.setText(current + "/" + of);

        this.titleLabel = new SmoothLabel(Translations.get("UNLOCK_SPECIAL"), new Label.LabelStyle(AppGame.getCurrentSession().getFont(), Color.BLACK));
        this.titleLabel.setAlignment(Align.center);

        this.watchLabel = new GreenButton(atlas);
        this.watchLabel.setText(Translations.format("WATCH_SPECIAL", of - current));

        this.premiumLabel = new YellowButton(atlas);
        this.premiumLabel.setText(Translations.get("SPECIAL_BUY_PREMIUM"));

        this.closeButton = new NoThanksButtonBuilder()
                .withFontColor(Color.WHITE)
                .createButton();

        addActor(this.counterLabel);
        addActor(this.titleLabel);
        addActor(this.watchLabel);
        addActor(this.premiumLabel);
        addActor(closeButton);
        // Laid out before the listeners are bound; this happens directly here rather than through
        // a size change.
        sizeChanged();
        bindListeners(listener);
    }

    protected void bindListeners(Listener listener) {
        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Closes without telling the listener anything.
                UnlockSpecialDialog.this.close();
            }
        });
        watchLabel.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                listener.onWatchSpecial();
                UnlockSpecialDialog.this.close();
            }
        });
        premiumLabel.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                listener.showPremiumDialog();
            }
        });
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();

        // Screens narrower than half their height get a 50%-high content area; any other screen
        // gets 60%. For 1080x2400 the ratio is 0.45, giving 1200; for 1080x1920 it is 0.5625,
        // giving 1152.
        float widthRatio = (float) Gdx.graphics.getWidth() / Gdx.graphics.getHeight();
        float ratio = widthRatio < 0.5 ? 0.5f : 0.6f;

        content.setSize(Gdx.graphics.getWidth() * 0.9f, Gdx.graphics.getHeight() * ratio);
        // The content area is 90% of the screen width and is centred on the screen.
        content.setPosition(Gdx.graphics.getWidth() * 0.5f, Gdx.graphics.getHeight() * 0.5f, Align.center);
        float cw = content.getWidth();
        float ch = content.getHeight();
        this.button.setSize(cw, ch);
        counterLabel.setSize(cw * 0.3f, cw * 0.3f);
        // The badge is a square 30% of the content width, centred on the content's top edge, so it
        // straddles the border.
        counterLabel.setPosition(content.getX() + cw * 0.5f, content.getY() + ch, Align.center);

        titleLabel.setSize(content.getWidth() * 0.8f, content.getHeight() * 0.1f);
        titleLabel.setFontScale(TextScaleUtils.fitScaleToLabel(titleLabel));
        // The widgets are offset by the content's position because they are added to the dialog
        // itself rather than to content. From the bottom of the content they span: close 5–20%,
        // premium 24–44%, watch 48–73%, and title 75–85%.
        titleLabel.setPosition(content.getX() + content.getWidth() * 0.1f, content.getY() + content.getHeight() * 0.75f);


        watchLabel.setSize(content.getWidth() * 0.85f, content.getHeight() * 0.25f);
        watchLabel.setPosition(content.getX() + content.getWidth() * 0.075f, content.getY() + content.getHeight() * 0.48f);

        premiumLabel.setSize(content.getWidth() * 0.85f, content.getHeight() * 0.2f);
        premiumLabel.setPosition(content.getX() + content.getWidth() * 0.075f, content.getY() + content.getHeight() * 0.24f);

        closeButton.setSize(content.getWidth() * 0.4f, content.getHeight() * 0.15f);
        closeButton.setPosition(content.getX() + content.getWidth() * 0.3f, content.getY() + content.getHeight() * 0.05f);

    }

    /**
     * Implemented by the caller; the dialog calls it from its button clicks and holds no other
     * reference to the caller.
     */
    public interface Listener {
        void onWatchSpecial();

        void showPremiumDialog();
    }
}

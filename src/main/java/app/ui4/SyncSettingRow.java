/*
 * A settings row made of a checkbox button and a clickable label, both bound to a FlagPreference.
 * A click on either writes the checked state to the setting and then calls the optional listener's
 * initialize. Premium preferences are instead routed to a premium dialog unless the app state is
 * restricted. A disabled row can show a message when clicked. sizeChanged places the checkbox and
 * label, and positionIcon must be called after that to place the premium icon right after the
 * label's text.
 */
package app.ui4;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.galratec.sandbox.Utils.FlagPreference;
import com.galratec.sandbox.Utils.PremiumPreference;
import com.galratec.sandbox.Utils.TextScaleUtils;
import com.galratec.sandbox.actors.SmoothLabel;

import app.attrs.AppGame;
import app.attrs.AppServices;
import app.attrs.AppState;

import app.sdk.LoadableAsset;
import app.sdk.PremiumDialogs;

class SyncSettingRow extends Group {
    Button toggle;
    SmoothLabel label;
    TextureAtlas atlas;
    FlagPreference setting;
    LoadableAsset listener;

    Image premiumIcon;
    Color premiumColor = Color.valueOf("ffc300");

    public SyncSettingRow(TextureAtlas atlas, String text, FlagPreference setting, LoadableAsset listener, String name) {
        this(atlas, text, setting, listener, name, null);
    }

    public SyncSettingRow(TextureAtlas atlas, String text, FlagPreference setting, LoadableAsset listener, String name, String disabledMessage) {
        this.atlas = atlas;
        this.setName(name);
        this.setting = setting;
        this.listener = listener;
        // Whether the row is premium is decided once, from the setting's runtime type. It sets the
        // label color, the icon and the click routing.
        boolean premium = setting instanceof PremiumPreference;

        toggle = createToggle();
        // The checkbox starts disabled when the setting is not enabled, and checked to match the
        // stored value.
        toggle.setDisabled(!setting.isEnabled());
        toggle.setChecked(setting.get());
        toggle.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // A disabled row with a message only passes the message to the platform and never
                // changes the setting. Without a message, the click continues to the checks below.
                if(toggle.isDisabled() && disabledMessage != null) {
                    AppServices.platform.setProfile(disabledMessage);
                    return;
                }
                if(premium && !AppState.isRestricted()) {
                    requestPremium();
                }
                else {
                    onToggled();
                }
            }
        });
        label = new SmoothLabel(text, new Label.LabelStyle(AppGame.getCurrentSession().getFont(), premium ? premiumColor : Color.BLACK));
        label.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(toggle.isDisabled() && disabledMessage != null) {
                    AppServices.platform.setProfile(disabledMessage);
                    return;
                }
                if(premium && !AppState.isRestricted()) {
                    requestPremium();
                }
                else {
                    // The label has no toggling of its own, so it flips the checkbox by hand
                    // before saving. On the button, scene2d's own click handling has already
                    // flipped the checked state, so onToggled reads the new value.
                    toggle.setChecked(!toggle.isChecked());
                    onToggled();
                }
            }
        });
        if(premium) {
            premiumIcon = new Image(atlas.findRegion("icon_premium"));
            addActor(premiumIcon);
        }

        addActor(toggle);
        addActor(label);
    }

    protected Button createToggle() {
        Button.ButtonStyle btnStyle = new Button.ButtonStyle();
        btnStyle.disabled = new TextureRegionDrawable(atlas.findRegion("checkbox_inactive"));
        btnStyle.checked = new TextureRegionDrawable(atlas.findRegion("checkbox_on"));
        btnStyle.up = new TextureRegionDrawable(atlas.findRegion("checkbox_off"));
        return new Button(btnStyle);
    }

    public SmoothLabel getLabel() { return  label; }

    protected void onToggled(){
        // The setting is written before the listener runs, so initialize sees the new value. Rows
        // built with a null listener only write the setting.
        setting.set(toggle.isChecked());
        if(listener != null) { listener.initialize(); }
    }

    protected void requestPremium() {
        // The dialog opens only when the current screen implements PremiumDialogs, and
        // postRunnable defers it to the render thread's next frame.
        if (AppGame.getInstance().getScreen() instanceof PremiumDialogs) {
            Gdx.app.postRunnable(() -> {
                ((PremiumDialogs) AppGame.getInstance().getScreen()).showPremiumDialog();
            });
        }
    }

    public void positionIcon() {
        Vector2 length = TextScaleUtils.measureLabelText(label);
        if(premiumIcon != null) {
            // The icon is a square of the row height, placed after the measured text plus a gap of
            // 0.2 heights. For example, a height of 40, label x 48 and text width 200 put it at x
            // 256.
            premiumIcon.setSize(getHeight(), getHeight());
            premiumIcon.setPosition(label.getX() + length.x + getHeight() * 0.2f, 0f);
        }
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        float boxSize = getHeight();
        toggle.setSize(boxSize, boxSize);
        label.setSize(getWidth() - 2*boxSize, boxSize);
        // The checkbox is a square at the row's left edge, and the label starts 0.2 box widths to
        // its right. For example, a 400 by 40 row gives a 40 by 40 box and a label at x 48, 320
        // wide.
        label.setPosition(toggle.getX(Align.right) + boxSize * 0.2f, 0f);
    }
}

/*
 * Builds the window shown when a picture is finished, adding its children in show() rather than in
 * the constructor. It adds a full-size header image and a share panel along the top. Below that it
 * adds either the centred reward panel (picture not complete) or confetti with a bottom panel
 * (complete). Last come either two action buttons or a single continue button. The back and
 * continue paths both end in helper.onFinished(), and share logs an event and calls
 * navigator.save(). show() switches markup on the session font on and close() switches it off
 * again, so the two calls must stay paired.
 */
package app.hud;

import app.callbacks.BackListener;
import app.events.StageRegistrar;
import app.events.UserRewardedEvent;
import app.flow.DescriptorSaver;
import app.flow.FinishDialogController;
import app.gallery.ImageItem;
import app.attrs.AppGame;
import app.attrs.AppServices;
import app.attrs.AppState;
import app.module.MapController;
import app.sdk.DismissableView;
import app.ui3.ShareScreen;
import ui.reward.MapCompletePanel;
import ui.reward.RewardActorFactory;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.galratec.sandbox.actors.CloseableWindow;
import com.galratec.sandbox.actors.ConfettiActor;
import com.galratec.sandbox.actors.StyledButton;
import com.galratec.sandbox.rewards.CoinAddType;

import eventbus.Subscribe;

import layout.PositionLayout;
import layout.TextFitLayout;
import layout.Layouts;

import org.greenrobot.eventbus.ThreadMode;

public class FinishDialog extends CloseableWindow implements DismissableView
{
    private final DescriptorSaver navigator;
    private final FinishDialogController helper;

    private final TextureAtlas atlas;
    private final RewardActorFactory buttonFactory;

    private final MapCompletePanel bottomPanel;

    private final RewardPanel rewardPanel;
    private final ConfettiActor character;
    private final ImageItem userState;

    private final StageRegistrar touchHandler = new StageRegistrar();

    /**
     * Only stores collaborators and sizes the window to the screen in pixels as read at
     * construction time; no children exist until show() runs.
     */
    public FinishDialog(DescriptorSaver navigator,
                        FinishDialogController helper,
                        RewardPanel rewardPanel,
                        RewardActorFactory buttonFactory,
                        TextureAtlas atlas,
                        ImageItem userState,
                        MapCompletePanel bottomPanel,
                        ConfettiActor character)
    {
        this.navigator = navigator;
        this.helper = helper;
        this.rewardPanel = rewardPanel;
        this.buttonFactory = buttonFactory;
        this.atlas = atlas;
        this.userState = userState;
        this.bottomPanel = bottomPanel;
        this.character = character;

        setName("finishDialog");

        setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        setTouchable(Touchable.enabled);
    }

    private void addContinueButton()
    {
        // The button is 40% of the width starting at 30%, so it spans 0.3 to 0.7 and sits centred,
        // 8% tall, 20% up from the bottom.
        StyledButton continueButton = buttonFactory.createBackButton();
        continueButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                helper.onFinished();
            }
        });

        addLayoutActor(continueButton,
                new TextFitLayout(continueButton)
                        .setWidth(Value.percentWidth(0.4f))
                        .setHeight(Value.percentHeight(0.08f))
                        .setX(Value.percentWidth(0.3f))
                        .setY(Value.percentHeight(0.2f)));
    }

    private void addHeaderImage()
    {
        Image image = new Image(atlas.findRegion("q"));
        addLayoutActor(image, Layouts.fillParent(image));
    }

    private void addActionButtons()
    {
        Actor backButton;
        // Both the back and reward buttons depend on completion, and both are 80% wide from 10%
        // (centred). They are stacked at 15% and 5% of the height, so the reward button sits just
        // below the back button.
        if(userState.isComplete())
        {
            backButton = buttonFactory.createMapFinishButton();
        }
        else
        {
            backButton = buttonFactory.createPictureButton();
        }
        addLayoutActor(backButton,
                new PositionLayout(backButton)
                        .setWidth(Value.percentWidth(0.8f))
                        .setHeight(Value.percentHeight(0.08f))
                        .setX(Value.percentWidth(0.1f))
                        .setY(Value.percentHeight(0.15f)));

        Actor rewardButton;
        if(userState.isComplete())
        {
            rewardButton = buttonFactory.createAdRewardButton();
        }
        else
        {
            rewardButton = buttonFactory.createDoubleRewardButton();
        }
        addLayoutActor(rewardButton,
                new PositionLayout(rewardButton)
                        .setWidth(Value.percentWidth(0.8f))
                        .setHeight(Value.percentHeight(0.08f))
                        .setX(Value.percentWidth(0.1f))
                        .setY(Value.percentHeight(0.05f)));
    }

    private void showCharacter()
    {
        // The confetti is scaled 7x with two bursts and placed from half the width; unlike
        // RewardPanel, its action queues no follow-up step.
        character.setScale(7.0f);
        character.setBurstCount(2);
        character.moveEmitters(0, 180);
        character.addAction(Actions.sequence(Actions.delay(0.5f)));
        addLayoutActor(character,
                new PositionLayout(character)
                        .setWidth(Value.percentWidth(1.0f))
                        .setHeight(Value.percentHeight(1.0f))
                        .setX(Value.percentWidth(0.5f)));
    }
    private void showBottomPanel()
    {
        // The confetti is added before the panel, so scene2d draws it underneath; the panel fills
        // the full width and 60% of the height, starting 30% up.
        showCharacter();

        addLayoutActor(bottomPanel,
                new PositionLayout(bottomPanel)
                        .setWidth(Value.percentWidth(1.0f))
                        .setHeight(Value.percentHeight(0.6f))
                        .setY(Value.percentHeight(0.3f)));
    }

    private void addMapLayer()
    {
        // The panel is centred by MapController before it becomes a child, so it appears in place
        // on its first frame.
        MapController.centerActor(rewardPanel);
        addActor(rewardPanel);
    }

    private void addSharePanel()
    {
        // Back ends the dialog through the same helper call as the continue button; share logs the
        // "share" event and then asks the saver to save.
        ShareScreen panel = new ShareScreen(new BackListener() {
            @Override
            public void onBack() {
                helper.onFinished();
            }

            @Override
            public void onShare()
            {
                AppServices.pictureRepository.logEvent("share");
                navigator.save();
            }
        });
        // On a complete picture both share controls are hidden. "share" is dereferenced without a
        // check, so the panel must contain an actor of that name; "shareDialog" is optional.
        if(userState.isComplete())
        {
            panel.findActor("share").setVisible(false);

            Actor backRefactor = panel.findActor("shareDialog");
            if(backRefactor != null)
            {
                backRefactor.setVisible(false);
            }
        }

        // The height is 0.75 times AppState.selectedTool, and y pins the panel to the top edge.
        // For example, a screen height of 1920 and a panel height of 300 give y = 1620.
        panel.setSize(Gdx.graphics.getWidth(), AppState.selectedTool * 0.75f);
        panel.setY(Gdx.graphics.getHeight() - panel.getHeight());
        addActor(panel);
    }

    @Override
    public void close()
    {
        super.close();

        // Markup is turned off after super.close() so the shared font no longer parses colour
        // markup once the dialog is gone.
        AppGame.getCurrentSession().getFont().getData().markupEnabled = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserRewarded(UserRewardedEvent event)
    {
        // Each rewarded event name maps to its own coin type; the amount is read from app state
        // and shown as a bubble on the button factory. Other names are ignored.
        if(event.getName().equals("DoubleCoinsOnFinish"))
        {
            int reward = AppServices.appState.getCoinAmount(CoinAddType.FINISH_DOUBLE_REWARD);
            buttonFactory.showBubble(reward);
        }
        else if(event.getName().equals("MapDoubleOnFinish"))
        {
            int reward = AppServices.appState.getCoinAmount(CoinAddType.MAP_FINISH_REWARD);
            buttonFactory.showBubble(reward);
        }
    }

    @Override
    protected void setStage(Stage stage)
    {
        // The registrar gets this window and the new stage before the superclass sees the stage.
        touchHandler.attach(this, stage);
        super.setStage(stage);
    }

    @Override
    protected void show()
    {
        super.show();

        // Markup is enabled before any child is created.
        AppGame.getCurrentSession().getFont().getData().markupEnabled = true;

        // The order of these calls is also the draw order: the header is at the back, then the
        // share panel, then the picture layer, then the buttons on top.
        addHeaderImage();
        addSharePanel();
        if(!userState.isComplete())
        {
            addMapLayer();
        }
        else
        {
            showBottomPanel();
        }
        // Action buttons appear only for a hidden picture when the app is not restricted; every
        // other case falls back to the single continue button.
        if (userState.isHidden() && !AppState.isRestricted())
        {
            addActionButtons();
        }
        else
        {
            addContinueButton();
        }
    }
}

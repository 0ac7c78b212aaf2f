/*
 * Builds a shop screen on a scene2d Stage: a framed panel holding a close button, a tappable VIP
 * banner with a buy button, icon and label, a caption button, and a table of four coin-pack rows.
 * show builds the actor tree once through createUI. resize updates the viewport and then posts
 * resizeUI, which sizes and places every actor relative to the panel, so layout depends on
 * createUI having run first. The close button, the BACK and SPACE keys, and the auto-shown premium
 * dialog all leave through the shared backAction field, which defaults to returning to MainScreen.
 * hide disposes the screen, and the stage itself is released on a later frame.
 */
package com.galratec.sandbox.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.galratec.sandbox.Utils.TintedDrawable;
import com.galratec.sandbox.Utils.TextScaleUtils;
import com.galratec.sandbox.actors.PremiumDialog;
import com.galratec.sandbox.actors.ShopPriceItem;
import com.galratec.sandbox.actors.SmoothLabel;
import com.galratec.sandbox.actors.StyledButton;
import com.galratec.sandbox.rewards.CoinAddType;
import com.galratec.sandbox.tools.Translations;

import app.attrs.AppGame;

public class PurchaseScreen extends AbstractScreen {
    private Image background;
    private Group topGroup;
    private Table bottomGroup;
    /**
     * Panel that every other actor is laid out inside; resizeUI sizes it first and derives all
     * other sizes from its width and height.
     */
    private Group group;
    /**
     * Null until show runs createUI, and null again after the task posted by dispose. The null
     * check in createUI makes repeated show calls build the UI only once, and render draws nothing
     * while it is null.
     */
    private Stage stage;

    private Button close;

    private Image topBackground;
    private StyledButton buy;

    private StyledButton middleArea;

    private Image vip;

    private Label vipLabel;

    /**
     * Read at the moment each exit fires rather than captured, so a value passed to setBackAction
     * replaces the default even after show. If it is still null when createUI runs, it is set to
     * open MainScreen(false).
     */
    private Runnable backAction;
    /**
     * Holds the most recently created dialog, so keyDown can tell whether one is on screen by
     * checking that it still has a parent.
     */
    private PremiumDialog premiumDialog;

    /**
     * Set only through the constructors and read once, in createUI.
     */
    private boolean showVip=false;


    public PurchaseScreen(boolean showVip) {
        this.showVip = showVip;
    }

    public PurchaseScreen(){
        this.showVip = false;
    }

    /**
     * Stacks the four coin packs in one column, each on its own row and stretched to the table's
     * width. top() pins the rows to the top when the table is taller than its content. Row heights
     * and spacing are left to resizeUI, which rewrites every cell.
     */
    private Table createBottomGroup() {
        Table group = new Table();
        group.top();

        // item 1
        ShopPriceItem item1 = new ShopPriceItem(CoinAddType.COINS_CONSUMABLE1, "consume.tier1", "coin1",false);
        group.add(item1).fillX().expandX().row();

        // item 2
        ShopPriceItem item2 = new ShopPriceItem(CoinAddType.COINS_CONSUMABLE2, "consume.tier2", "coin2",false);
        group.add(item2).fillX().expandX().row();

        // item 3
        ShopPriceItem item3 = new ShopPriceItem(CoinAddType.COINS_CONSUMABLE3, "consume.tier3", "coin3",false);
        group.add(item3).fillX().expandX().row();

        // item 4
        ShopPriceItem item4 = new ShopPriceItem(CoinAddType.COINS_CONSUMABLE4, "consume.tier4", "coin4",true);
        group.add(item4).fillX().expandX().row();

        return group;
    }


    /**
     * Builds the VIP banner as a plain Group, so its children have no layout of their own and stay
     * unsized until resizeUI places them. The listener sits on the whole group, so a tap anywhere
     * on the banner, including on the buy button, opens a fresh PremiumDialog on the stage. That
     * relies on stage already existing, which holds because createUI assigns it before calling
     * this.
     */
    private Group createTopGroup() {
        Group group = new Group();
        group.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                premiumDialog = new PremiumDialog();
                premiumDialog.show(stage);
            }
        });

        // background
        topBackground = new Image(AppGame.getCurrentSession().getAtlas().findRegion("box_vip"));

        // buy button
        TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
        style.up = new TextureRegionDrawable(AppGame.getCurrentSession().getAtlas().findRegion("button_buy"));
        style.font = AppGame.getCurrentSession().getFont();
        style.fontColor = Color.WHITE;
        style.downFontColor = Color.DARK_GRAY;
        buy = new StyledButton(Translations.get("PURCHASE_BUY"), style);

        // vip icon
        vip = new Image(AppGame.getCurrentSession().getAtlas().findRegion("icon_vip"));
        vip.setScaling(Scaling.fit);

        // vip label
        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = AppGame.getCurrentSession().getFont();
        labelStyle.fontColor = Color.WHITE;

        vipLabel = new SmoothLabel(Translations.get("PURCHASE_VIP_PLAN"), labelStyle);
        vipLabel.setAlignment(Align.center);

        // Children draw in the order they are added, so the background goes first and the button,
        // icon and label are painted over it.
        group.addActor(topBackground);
        group.addActor(buy);
        group.addActor(vip);
        group.addActor(vipLabel);

        return group;
    }


    /**
     * Does its work only while stage is null, so a second show on the same instance reuses the
     * existing actors. Stage and backAction are set before anything that refers to them, and every
     * actor is added to group before the showVip dialog opens above it.
     */
    private void createUI() {
        if (this.stage == null) {
            // Stops the Android back key from going to the system, so it reaches keyDown below.
            Gdx.input.setCatchKey(Input.Keys.BACK, true);

            if (backAction == null) {
                backAction = new Runnable() {
                    @Override
                    public void run() {
                        AppGame.getInstance().setScreen(new MainScreen(false));
                    }
                };
            }


            // keyDown is overridden on the stage itself, so BACK and SPACE are handled before any
            // actor sees them. Returning true marks them consumed; other keys go through normal
            // stage dispatch.
            this.stage = new Stage(new ScreenViewport()){
                @Override
                public boolean keyDown(int keyCode) {
                    if (keyCode == Input.Keys.BACK || keyCode == Input.Keys.SPACE) {
                        // A dialog that has been shown and not yet removed still has a parent.
                        // Only then does the key close it; otherwise the key leaves the screen.
                        if (premiumDialog!=null && premiumDialog.getParent()!=null){
                            premiumDialog.close(); // привод к закрытию диалога
                        }else{
                            // Posted rather than run here, so the screen switch happens at the
                            // start of a later frame, outside stage event handling.
                            Gdx.app.postRunnable(backAction);
                        }

                        return true;
                    }
                    return super.keyDown(keyCode);
                }
            };
            // The stage becomes the only input processor, replacing whatever was set before.
            Gdx.input.setInputProcessor(stage);

            this.group = new Group();
            // background
            this.background = new Image(new NinePatchDrawable(new NinePatch(AppGame.getCurrentSession().getAtlas().findRegion("background"), 9, 9, 9, 9)));

            // close button
            Button.ButtonStyle buttonStyle = new Button.ButtonStyle();
            // Up and down states share one atlas region. The down state is a TintedDrawable set to
            // dark gray, so the icon darkens while pressed.
            buttonStyle.up = new TextureRegionDrawable(AppGame.getCurrentSession().getAtlas().findRegion("icon_close"));
            TintedDrawable down = new TintedDrawable(AppGame.getCurrentSession().getAtlas().findRegion("icon_close"));
            buttonStyle.down = down;
            down.setTint(Color.DARK_GRAY);

            close = new Button(buttonStyle);
            close.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    Gdx.app.postRunnable(backAction);
                }
            });

            // top group
            topGroup = createTopGroup();

            //middle area
            TextButton.TextButtonStyle middleAreaStyle = new TextButton.TextButtonStyle();
            middleAreaStyle.font = AppGame.getCurrentSession().getFont();
            middleAreaStyle.up = AppGame.getCurrentSession().getSkin().getDrawable("btnq");
            middleAreaStyle.fontColor = Color.valueOf("03beff");
            middleArea = new StyledButton(Translations.get("PURCHASE_BUY_COINS"), middleAreaStyle);

            // bottom group
            bottomGroup = createBottomGroup();

            // add to group
            group.addActor(background);
            group.addActor(close);
            group.addActor(topGroup);
            group.addActor(middleArea);
            group.addActor(bottomGroup);

            stage.addActor(group);

            // With showVip, the dialog opens at once and its close is overridden to post
            // backAction without calling the dialog's own close. Dismissing it therefore leaves
            // the purchase screen instead of uncovering the shop underneath.
            if (this.showVip) {
                premiumDialog = new PremiumDialog(){
                    @Override
                    public void close() {
                        Gdx.app.postRunnable(backAction);
                    }
                };
                premiumDialog.show(stage,false);
            }
        }
    }



    /**
     * Acts only when the current processor is an InputMultiplexer; any other processor is left as
     * it is.
     */
    private void removeStageFromInputProcessing() {
        InputProcessor processor = Gdx.input.getInputProcessor();
        if (processor != null && (processor instanceof InputMultiplexer)) {
            InputMultiplexer multiplexer = (InputMultiplexer) processor;
            multiplexer.removeProcessor(stage);
        }
    }


    /**
     * Does nothing until createUI has built the stage. Every size comes from a 700 by 1000 design
     * box fitted inside 95% of the window width and 85% of its height. For a 1080 by 1920 window
     * the limit is 1026 by 1632; width is the tighter side, so the panel becomes 1026 by about
     * 1466, and margin below is about 176.
     */
    private void resizeUI() {
        if (stage!=null){
            Scaling scaling = Scaling.fit;
            Vector2 groupSize = scaling.apply(700, 1000, Gdx.graphics.getWidth() * 0.95f, Gdx.graphics.getHeight() * 0.85f);

            // group
            group.setSize(groupSize.x, groupSize.y);
            // Width and height are halved as ints, so the center lands on a whole pixel, for
            // example 540 for a width of 1080.
            group.setPosition((int) (Gdx.graphics.getWidth() / 2), (int) (Gdx.graphics.getHeight() / 2), Align.center);

            float margin = group.getHeight() * 0.12f;

            // background
            background.setSize(group.getWidth(), group.getHeight());

            // icon_close
            close.setSize(margin / 3, margin / 3);
            // Align.topRight puts the button's top-right corner at the given point, half a button
            // beyond the panel's top-right corner, so the icon overhangs the corner. With a margin
            // of 176 the button is about 59 pixels square.
            close.setPosition(group.getWidth() - close.getWidth() / 2, group.getHeight() - close.getHeight() / 2, Align.topRight);

            // top group
            Vector2 topGroupSize = scaling.apply(topBackground.getPrefWidth(),topBackground.getPrefHeight(), group.getWidth() * 0.95f, 899999);
            // The banner image is fitted to 95% of the panel width with a practically unlimited
            // height bound, so width alone sets its scale and its aspect ratio is kept.
            topGroup.setSize(topGroupSize.x, topGroupSize.y);
            // close.getY() is the button's bottom edge, which is 1.5 button heights below the
            // panel top. The banner's top therefore sits two button heights below the panel top,
            // about 117 pixels in the example; Align.topLeft makes the given y the banner's top.
            topGroup.setPosition((group.getWidth() - topGroup.getWidth()) / 2, close.getY() - close.getHeight() / 2, Align.topLeft);

            // top background
            topBackground.setSize(topGroup.getWidth(), topGroup.getHeight());

            //buy
            Vector2 buySize = scaling.apply(buy.getStyle().up.getMinWidth(), buy.getStyle().up.getMinHeight(), topBackground.getWidth()/3, 899999);
            // The text height target is 40% of the buy button's height, which is fitted to a third
            // of the banner width. The same value sets the VIP label's height and text size below,
            // so the two texts match.
            float buyFontSize=0.4f*buySize.y;
            buy.setSize(buySize.x, buySize.y );
            // Left edge at 60% of the banner width, centered vertically.
            buy.setPosition(topBackground.getWidth()*0.6f,  (topBackground.getHeight()-buy.getHeight())/2);
            buy.getLabel().setFontScale(TextScaleUtils.fitScaleToHeight(buy.getLabel().getStyle().font,buyFontSize));

            // vip
            Vector2 vipSize = scaling.apply(vip.getPrefWidth(), vip.getPrefHeight(), topBackground.getWidth()/3, 899999);
            vip.setSize(vipSize.x, vipSize.y);
            // Align.center puts the icon's center at 30% across and 60% up the banner.
            vip.setPosition(topBackground.getWidth()*0.3f , topBackground.getHeight()*0.6f,Align.center);

            // vip label
            vipLabel.setSize(vip.getWidth(), buyFontSize*1.5f);
            // vip.getY() is the icon's bottom edge, so topLeft alignment hangs the label, which is
            // as wide as the icon, directly below it.
            vipLabel.setPosition(vip.getX(), vip.getY(), Align.topLeft);
            vipLabel.setFontScale(TextScaleUtils.fitScaleToHeight(vipLabel.getStyle().font,buyFontSize));

            // middle area
            float space=margin/4;
            // Scaling.fillX scales the source until its width matches the target, so the 0 height
            // bound plays no part. The source is five times as wide as it is tall, so a 1026-wide
            // panel gives a 1016 by 203.2 caption.
            Vector2 middleAreaSize = scaling.fillX.apply(middleArea.getPrefWidth(), middleArea.getPrefWidth()/5, group.getWidth()-10, 0);
            middleArea.setSize(middleAreaSize.x, middleAreaSize.y);
            // topGroup.getY() is the banner's bottom edge, so the caption's top sits space (a
            // quarter of margin) below it.
            middleArea.setPosition((group.getWidth() - middleArea.getWidth()) / 2, topGroup.getY()-space, Align.topLeft);

            // bottom group
            if (bottomGroup!=null){
                // The table's height runs from its y up to space below the caption. resizeUI never
                // sets its y, so that height is measured from wherever y already is, zero for a
                // new Table.
                bottomGroup.setSize(topGroup.getWidth(), middleArea.getY()-space);
                Array<Cell> cells=bottomGroup.getCells();
                // Each row is forced to 1.4 times the buy button's height with space below it,
                // overriding the shop items' preferred heights. Because top() was set, any
                // leftover height collects under the last row.
                for (Cell cell:cells){
                    cell.height(buy.getHeight()*1.4f);
                    cell.padBottom(space);
                }
                bottomGroup.setX((group.getWidth() - bottomGroup.getWidth()) / 2);
            }

        }
    }


    /**
     * Unhooks the stage from input at once but defers disposing it to a posted task that runs on a
     * later frame. Clearing stage there makes render draw nothing and lets a later show rebuild
     * the UI.
     */
    @Override
    public void dispose() {
        super.dispose();
        removeStageFromInputProcessing();
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                if (stage != null) {
                    stage.dispose();
                    stage = null;
                }
            }
        });
    }

    /**
     * Hiding always disposes. Once the posted task has cleared stage, a later show builds a fresh
     * UI.
     */
    @Override
    public void hide() {
        super.hide();
        dispose();
    }

    @Override
    public void render(float delta) {
        // Clears to opaque white before the stage draws over it.
        Gdx.gl.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        if (stage != null) {
            try {
                stage.act(delta);
                // Applies the viewport and loads its camera matrix into the batch before drawing,
                // so the stage draws with this viewport's projection.
                stage.getViewport().apply();
                stage.getBatch().setProjectionMatrix(stage.getViewport().getCamera().combined);
                stage.draw();
            } catch (Exception e) {
                Gdx.app.error("DSTEST", "render:" + e.getMessage());
            }
        }
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        // stage is used without a null check here, so resize is expected only after show has built
        // it.
        stage.getViewport().update(width, height);

        // resizeUI is posted rather than called, so it runs at the start of a later frame, after
        // the viewport update, and reads the window size then.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                resizeUI();
            }
        });
    }

    @Override
    public void resume() {
        super.resume();
        // If a frame ended with the batch still drawing, ending it here stops the next begin from
        // throwing because the batch is already drawing.
        if (stage != null) {
            Batch batch = stage.getBatch();
            if (batch != null && batch.isDrawing()) {
                batch.end();
            }
        }
    }

    @Override
    public void show() {
        super.show();
        // Only builds the actors; they stay unsized until resize posts resizeUI.
        createUI();
    }

    /**
     * Replaces the exit used by the close button, the keys and the auto-shown dialog. Because
     * those read the field when they fire, this works before or after show; passing null before
     * show brings back the MainScreen default.
     */
    public void setBackAction(Runnable backAction) {
        this.backAction = backAction;
    }
}

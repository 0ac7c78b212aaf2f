/*
 * Help overlay that shows a loading shade while its tutorial assets load, then builds a six-slide
 * Pager. setup queues the assets and turns on font color markup. act polls the queue each frame
 * and swaps the shade for the pager. close turns markup off and unloads the assets. All slides and
 * the pager share one close action that closes this overlay.
 */
package app.tutorial3;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Colors;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.galratec.sandbox.Utils.FontScaleSync;
import com.galratec.sandbox.actors.CloseableGroup;
import com.galratec.sandbox.actors.LoadingOverlay;
import com.galratec.sandbox.actors.SmoothLabel;
import com.galratec.sandbox.tools.Translations;

import app.attrs.AppGame;

import app.sdk.ShowableOverlay;

import animations.BombAnimation;
import animations.ColorAnimation;
import animations.HeartZoomAnimation;
import animations.PenAnimation;
import animations.PenZoomAnimation;
import animations.RocketAnimation;

import paging.Pager;

import ui.dialog.DialogFrame;

public class TutorialOverlay extends CloseableGroup implements ShowableOverlay
{
    Pager dialog;
    LoadingOverlay shade;
    FontScaleSync slideTable = new FontScaleSync();
    /**
     * Built during field initialization, so a current session with an AssetManager must exist
     * before construction.
     */
    TutorialAssets assets = new TutorialAssets(AppGame.getCurrentSession().getAssets());

    public TutorialOverlay()
    {
        setup();
    }

    /**
     * Each label uses the shared session font in white, centered, named "text", and is registered
     * with slideTable.
     */
    private Label createLabel(String text)
    {
        Label.LabelStyle style = new Label.LabelStyle(AppGame.getCurrentSession().getFont(), Color.WHITE);

        SmoothLabel slide = new SmoothLabel(text, style);
        slide.setName("text");
        slide.setAlignment(Align.center);
        slideTable.addLabel(slide);

        return slide;
    }

    @Override
    public void act(float delta)
    {
        super.act(delta);

        // dialog stays null until the assets finish, so the slides are built exactly once and
        // polling stops afterwards.
        if (dialog == null)
            if (assets.isFinished())
            {
                Runnable close = TutorialOverlay.this::close;

                Array<DialogFrame> frames = new Array<>();
                frames.add(new DialogFrame(new HeartZoomAnimation(), createLabel(Translations.get("HELP_SLIDE2_TEXT")),  close));
                frames.add(new DialogFrame(new ColorAnimation(), createLabel(Translations.get("HELP_SLIDE1_TEXT_NEW")),  close));
                frames.add(new DialogFrame(new PenAnimation(), createLabel(Translations.get("HELP_SLIDE6_TEXT")),  close));
                frames.add(new DialogFrame(new PenZoomAnimation(), createLabel(Translations.get("HELP_SLIDE7_TEXT_NEW")),  close));
                frames.add(new DialogFrame(new BombAnimation(), createLabel(Translations.get("HELP_SLIDE4_TEXT")),  close));
                frames.add(new DialogFrame(new RocketAnimation(), createLabel(Translations.get("HELP_SLIDE3_TEXT")),  close));

                addActor(dialog = new Pager(frames, close));
                shade.remove();
            }
    }

    void setup()
    {
        assets.loadAll();

        addActor(shade = new LoadingOverlay());
        // Registers a named color so markup tags using this name resolve to it in label text.
        Colors.put("HELP_HIGHLIGH", Color.valueOf("a27720ff"));
        // color markup in the font is needed for the highlighted help text
        AppGame.getCurrentSession().getFont().getData().markupEnabled = true;
    }

    @Override
    public void close()
    {
        super.close();
        // Markup is a flag on the shared session font, so leaving it on would make other labels
        // keep parsing color tags.
        AppGame.getCurrentSession().getFont().getData().markupEnabled = false;

        // Setting assets to null makes a second close skip unloading again.
        if (assets != null)
        {
            assets.unloadLoaded();
            assets = null;
        }
    }

    @Override
    public void show()
    {
        setVisible(true);
    }
}

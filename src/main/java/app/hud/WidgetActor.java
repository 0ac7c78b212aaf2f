/*
 * Full-screen HUD overlay that, when shown, places a progress bar, a back-button panel and,
 * depending on the map controller's state, either a reload-button panel or an event panel. It is
 * sized to the screen when built and is touchable only through its children, so empty areas do not
 * catch input. The bar uses fixed pixel values taken from the screen size at show time, while the
 * panels use values relative to this group, which follow its size.
 */
package app.hud;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.utils.Align;

import app.attrs.AppState;
import app.module.MapController;
import layout.LayoutGroup;
import layout.Layouts;
import layout.PositionLayout;
import layout.ValueOps;
import mapui.EventPanel;
import ui.screen.BackButtonPanel;
import ui.screen.ReloadButtonPanel;

public class WidgetActor extends LayoutGroup {
    private final MapController gameState;
    private final ReloadButtonPanel infoPanel;
    private final BackButtonPanel bottomPanel;
    private final EventPanel resultPanel;
    private final ProgressBarBuilder progressBuilder;

    public WidgetActor(MapController gameState,
                       ProgressBarBuilder progressBuilder,
                       ReloadButtonPanel infoPanel,
                       BackButtonPanel bottomPanel,
                       EventPanel resultPanel
    ) {
        this.gameState = gameState;
        this.progressBuilder = progressBuilder;
        this.infoPanel = infoPanel;
        this.bottomPanel = bottomPanel;
        this.resultPanel = resultPanel;

        this.setWidth(Gdx.graphics.getWidth());
        this.setHeight(Gdx.graphics.getHeight());
        setName("static");
        // The group itself is never hit; only the child actors receive touches.
        setTouchable(Touchable.childrenOnly);
    }

    private void placeBottomPanel() {
        // 15% of the width on each side, 5% of the width in from the left, with its top 5% of the
        // width below the top edge, so both margins match in pixels. On a 1000x2000 screen this
        // gives 150x150 at x 50 with its top at 1950.
        addLayoutActor(bottomPanel, new PositionLayout(bottomPanel)
                .setWidth(Value.percentWidth(0.15f))
                .setHeight(Value.percentWidth(0.15f))
                .setX(Value.percentWidth(0.05f))
                .setY(ValueOps.subtract(Value.percentHeight(1f), Value.percentWidth(0.05f)))
                .setAlignment(Align.topLeft)
        );
    }

    private void placeInfoPanel() {
        // Same size and top as the back panel but at 22.5% of the width; on a 1000-wide screen it
        // starts at 225, leaving a 25-pixel gap after the back panel, which ends at 200.
        addLayoutActor(infoPanel, new PositionLayout(infoPanel)
                .setWidth(Value.percentWidth(0.15f))
                .setHeight(Value.percentWidth(0.15f))
                .setX(Value.percentWidth(0.225f))
                .setY(ValueOps.subtract(Value.percentHeight(1f), Value.percentWidth(0.05f)))
                .setAlignment(Align.topLeft)
        );
    }

    private void placeProgressBar() {
        ProgressSlider progress = progressBuilder.build();

        // Screen size is read once, so later resizes do not move the bar. On a 1000x2000 screen,
        // the bar is 600x40 at x 200 and y 50, centred horizontally.
        float w = (float) Gdx.graphics.getWidth();
        float h = (float) Gdx.graphics.getHeight();
        addLayoutActor(progress, new PositionLayout(progress)
                .setWidth(new Value.Fixed(w * 0.6f))
                .setHeight(new Value.Fixed(h * 0.02f))
                .setX(new Value.Fixed(w * 0.2f))
                .setY(new Value.Fixed(h * 0.025f))
        );
    }

    @Override
    protected void show() {
        placeProgressBar();
        placeBottomPanel();

        // Complete maps get the info panel, and incomplete maps get the event panel unless
        // AppState reports restricted, so the two never appear together.
        if (gameState.isComplete()) {
            placeInfoPanel();
        }

        if (!gameState.isComplete() && !AppState.isRestricted()) {
            // The event id is set before the panel is added, so it carries the current map's id.
            resultPanel.setEventId(gameState.getMapId());
            addLayoutActor(resultPanel, Layouts.fillParent(resultPanel));
        }
    }
}

/*
 * Draws a progress bar as a scene2d Group with a colored fill image under a bar frame and a
 * centered count label on top. setMax and setProgress clamp progress to the maximum and redraw
 * only when the value changes. sizeChanged lays out the children and redraws. refresh derives both
 * the label text and the fill width from progress and total.
 */
package app.ui4;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.galratec.sandbox.Utils.TextScaleUtils;
import com.galratec.sandbox.actors.SmoothLabel;

import app.attrs.AppGame;

public class LoadingBar extends Group {
    Image barImage;
    Image fillImage;
    SmoothLabel countLabel;
    int total;
    int progress = 0;

    public LoadingBar(TextureAtlas atlas, int max) {
        total = max;
        barImage = new Image(atlas.findRegion("loading_bar"));
        fillImage = new Image(atlas.findRegion("btn"));
        fillImage.setColor(Color.valueOf("7ed957"));
        countLabel = new SmoothLabel("", new Label.LabelStyle(AppGame.getCurrentSession().getFont(), Color.BLACK));
        countLabel.setAlignment(Align.center);
        // Group children draw in the order they were added, so the fill sits beneath the bar frame
        // and the label draws over both.
        addActor(fillImage);
        addActor(barImage);
        addActor(countLabel);
    }

    public LoadingBar setMax(int n) {
        if(total != n) {
            total = n;
            // Shrinking the maximum pulls progress down with it. For example, progress 8 becomes 5
            // when the max is set to 5.
            progress = Math.min(progress, total);
            refresh();
        }
        return this;
    }

    public LoadingBar setProgress(int n) {
        if(progress != n) {
            // Only the upper bound is clamped: setProgress(10) with total 4 stores 4. Values below
            // zero are kept as given.
            progress = Math.min(n, total);
            refresh();
        }
        return this;
    }

    public void refresh() {
        float percent;
        String text;
        // A total of -1 shows "..." with an empty fill, and 0 shows "0/0" with a full fill. This
        // avoids dividing by zero. Otherwise the fill is progress/total: 3 of 4 on a 200 wide bar
        // gives 0.75 and a 150 wide fill.
        if(total == -1) {
            text = String.format("...", 0);
            percent = 0;
        }
        else if(total == 0) {
            text = String.format("%d/%d", 0, 0);
            percent = 1;
        }
        else {
            text = String.format("%d/%d", progress, total);
            percent = progress / (float)total;
        }
        countLabel.setText(text);
        fillImage.setSize(getWidth()*percent, getHeight());
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        barImage.setSize(getWidth(), getHeight());
        countLabel.setSize(getWidth(), getHeight()*0.6f);
        countLabel.setY(getHeight()*0.2f);
        // The font scale is fitted after the label gets its new size, and refresh then resizes the
        // fill to the new width.
        countLabel.setFontScale(TextScaleUtils.fitScaleToLabel(countLabel));
        refresh();
    }
}

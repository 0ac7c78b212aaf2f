/*
 * A hue ring picker: touches on a ring image move a knob along a fixed circle around the ring's
 * center, and the color sampled from the ring's pixmap under the knob is pushed into the shared
 * ColorModel. As a ColorModel listener it tints a center preview with the model's base color and
 * hides the knob while white is selected. After each layout pass the knob is placed again from the
 * model's hue, so it follows resizing. show() creates the ring, preview and knob, and
 * onColorChanged uses the knob and preview without null checks, so it needs show() to have run;
 * dispose() releases the sampled pixmap.
 */
package app.colorpicker;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Scaling;
import com.galratec.sandbox.Utils.HslColors;
import com.galratec.sandbox.Utils.RegionPixmaps;

import layout.LayoutGroup;
import layout.PositionLayout;
import layout.SizeLayout;

class ColorWheel extends LayoutGroup implements Disposable, ColorModel.Listener {

    private Image ring;
    private Image knob;
    private Image colorPreview;
    private Pixmap pixmap;
    /**
     * Touch offset from the ring center; getKnobPosition also returns this same vector, so the
     * value a caller holds is overwritten by the next touch.
     */
    private final Vector2 offset = new Vector2();
    /**
     * Color sampled from the ring pixmap by moveKnob; the ring listener copies it into the model.
     */
    private final Color selectedColor = new Color();
    private final ColorModel model;

    /**
     * Static scratch vector, shared by every ColorWheel instance.
     */
    private static final Vector2 tmpPoint = new Vector2();

    public ColorWheel(ColorModel model){
        this.model = model;
        // Registered before show() builds the actors, while onColorChanged dereferences knob and
        // colorPreview.
        model.addListener(this);
    }

    private void initColorPreview(){
        colorPreview = new Image(ColorWheelAssets.getPreviewRegion());
        colorPreview.setColor(model.getBaseColor());
        colorPreview.setVisible(true);
        addLayoutActor(colorPreview,
                new PositionLayout(colorPreview)
                        .setWidth(Value.percentWidth(0.4f))
                        .setHeight(Value.percentHeight(0.4f))
                        .setX(Value.percentWidth(0.5f))
                        .setY(Value.percentWidth(0.5f))
                        .setAlignment(Align.center));
    }

    private void initRing(){
        // Pixmap of the ring region, kept for color sampling in moveKnob and freed in dispose().
        pixmap = RegionPixmaps.toPixmap(ColorWheelAssets.getRingRegion());
        ring = new Image(ColorWheelAssets.getRingRegion());
        ring.setScaling(Scaling.fit);

        // The ring is 125% of the group's size and shifted by -12.5%, so it overhangs equally on
        // each side; for a 400 px group it is 500 px wide, starting at -50.
        addLayoutActor(ring,
                new PositionLayout(ring)
                        .setWidth(Value.percentWidth(1.25f))
                        .setHeight(Value.percentHeight(1.25f))
                        .setX(Value.percentWidth(-0.125f))
                        .setY(Value.percentWidth(-0.125f)));

        ring.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int buttonCode) {
                super.touchDown(event, x, y, pointer, buttonCode);
                moveKnob(x, y);
                updateModel();
                // Returning true claims the touch, so this listener also receives touchDragged
                // events for the pointer.
                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);
                moveKnob(x, y);
                updateModel();
            }

            // pushes the picked color to the model and resets a brightness that is too close to black or white
            private void updateModel(){
                model.setSelectedColor(selectedColor);
                if(model.getBrightness() < 0.05f ||
                        model.getBrightness() > 0.95f)
                    model.setBrightness(0.5f);
            }

        });
    }

    private void initKnob(){
        knob = new Image(ColorWheelAssets.getKnobRegion());
        knob.setVisible(false);
        // Not touchable, so touches that land on the knob fall through to the ring listener.
        knob.setTouchable(Touchable.disabled);
        addLayoutActor(knob,
                new SizeLayout(knob)
                        .setWidth(Value.percentWidth(0.1f))
                        .setHeight(Value.percentWidth(0.1f)));
    }

    private void moveKnob(float _x, float y){
        float x = _x < 0 ? 0 : _x;
        y = y < 0 ? 0 : y;
        float width = ring.getWidth();
        float height = ring.getHeight();
        if(x < 0 || y < 0)
            return;

        offset.set(new Vector2(x - width / 2, y - height / 2));
        // Only the direction of the touch is kept; the knob snaps to a fixed radius however far
        // from the center the touch was.
        double angle = offset.angleRad();

        // Radius of the knob's circle: for a 200 px wide ring, 200/2.45 - 10 ≈ 71.6 px from the
        // center.
        final float radius = width / 2.45f - width * (0.05f);

        // The int casts truncate the offset toward zero, so the knob sits a whole number of pixels
        // from the center.
        float xPos = width/2f + (int) (radius * Math.cos(angle));
        float yPos = height/2f + (int) (radius * Math.sin(angle));

        knob.setVisible(true);
        tmpPoint.set(ring.getX() + xPos, ring.getY() + yPos);
        knob.setPosition(tmpPoint.x, tmpPoint.y, Align.center);
        // sample the ring texture under the knob; pixmap rows run top to bottom
        float pixmapScale = pixmap.getWidth() / width;
        // Scale from ring actor size to pixmap pixels: a 512 px pixmap shown 256 px wide gives 2,
        // so xPos 100 samples column 200.
        int px = (int)(xPos * pixmapScale);
        int py = pixmap.getHeight() - (int)(yPos * pixmapScale);
        selectedColor.set(pixmap.getPixel(px, py));
        colorPreview.setVisible(true);
    }
    private void updateKnobPosition(){
        // Skipped until the ring exists and has been laid out with a nonzero width.
        if(ring != null && ring.getWidth() != 0){
            // hue as an angle in radians
            float hue = HslColors.colorToHsl(model.getSelectedColor())[0] * 6.2831855f;
            float width = ring.getWidth();
            float height = ring.getHeight();

            final float radius = width / 2.45f - width * (0.05f);

            // Hue 0.25 gives π/2, which puts the knob straight above the center, at the same
            // radius moveKnob uses; unlike moveKnob, the offset is not truncated.
            float xPos = width / 2f + (float)Math.cos(hue) * radius;
            float yPos = height /2f + (float)Math.sin(hue) * radius;

            knob.setPosition(ring.getX() + xPos, ring.getY() + yPos,Align.center);
        }
    }


    @Override
    public void onColorChanged(Color base, Color selected, float brightness) {
        if(selected.equals(Color.WHITE)){
            knob.setVisible(false);
        }
        else
            knob.setVisible(true);
        // The preview shows the base color, not the selected one.
        colorPreview.setColor(base);
        colorPreview.setVisible(true);
    }

    @Override
    public void dispose() {
        // pixmap is nulled after disposal, so a repeated dispose() does nothing.
        if(pixmap != null){
            pixmap.dispose();
            pixmap = null;
        }
    }

    @Override
    protected void layoutAll() {
        super.layoutAll();
        // Runs after the children are laid out so the knob follows ring resizes; a hidden knob is
        // left where it is.
        if(knob != null && knob.isVisible())
            updateKnobPosition();
    }

    public Vector2 getKnobPosition(){
        final float x = knob.getX(Align.center);
        final float y = knob.getY(Align.center);
        return offset.set(x, y);
    }

    public void setKnobPosition(float x, float y){
        knob.setPosition(x, y, Align.center);
    }

    @Override
    protected void show() {
        initRing();
        initColorPreview();
        initKnob();
        // Syncs the preview tint and knob visibility with the model's current state once the
        // actors exist.
        onColorChanged(model.getBaseColor(), model.getSelectedColor(), model.getBrightness());
    }
}

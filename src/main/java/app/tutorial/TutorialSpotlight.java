package app.tutorial;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.galratec.sandbox.actors.FrameAnimationActor;
import com.galratec.sandbox.actors.StyledButton;

import app.attrs.AppGame;
import app.tutorial3.AssetQueue;

import layout.LayoutGroup;
import layout.PositionLayout;
import layout.SizeLayout;
import layout.TextFitLayout;

/**
 * Full-screen tutorial overlay. Its hand and hint are built only once the tutorial atlas has
 * loaded.
 */
public class TutorialSpotlight extends LayoutGroup {

	/**
	 * Whether the actor has initialized
	 */
	private boolean initialized;

	/**
	 * Position of the animation on stage
	 */
	private Vector2 handPosition = new Vector2();
	/**
	 * Cached width of the corresponding target
	 */
	private float handWidth;
	/**
	 * Cached height of the corresponding target
	 */
	private float handHeight;
	/**
	 * Cached color of the target
	 */
	private Color handColor;

	/**
	 * Asset loading helper
	 */
	private AssetQueue assets = new AssetQueue(AppGame.getCurrentSession().getAssets());

	/**
	 * Only queues and starts the atlas load. Children are built later from act(), so setTarget()
	 * can run in between.
	 */
	public TutorialSpotlight() {

		assets.add("img/tutorial.atlas", TextureAtlas.class);
		assets.loadAll();
	}

	/**
	 * setTarget() must run first. Otherwise the hand gets a zero size and a null color. The flag
	 * keeps act() from building the children twice.
	 */
	private void init() {
		addHand();
		addHint();

		sizeChanged();
		initialized = true;
	}

	private void addHint() {
		TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
		style.font = AppGame.getCurrentSession().getFont();
		style.fontColor = Color.WHITE;
		style.up = new TextureRegionDrawable(getAtlas().findRegion("button_yes"));
		StyledButton button = new StyledButton("Tap to find color", style);
		button.setName("hint");
		PositionLayout layout = new TextFitLayout(button)
				.setWidth(Value.percentWidth(0.5f))
				.setHeight(Value.percentHeight(0.05f));
		addLayoutActor(button, layout);
		// The hint sits 8% of the overlay height above the hand.
		button.setPosition( MathUtils.clamp(handPosition.x, 0, getWidth()*0.5f), handPosition.y + getHeight()*0.08f);
		// Untouchable, so a touch on the hint resolves to the overlay rather than to the button.
		button.setTouchable(Touchable.disabled);
	}

	@Override
	public void act(final float delta) {
		super.act(delta);

		if (assets.isFinished() && !initialized) init();
	}

	/**
	 * Create and add the hand to the root actor space
	 *
	 * @return Added animation actor instance
	 */
	protected Actor addHand() {
		TextureAtlas atlas = AppGame.getCurrentSession().getHandAtlas();
		// Sorting by name sets the animation frame order. It reorders the shared hand atlas in
		// place.
		atlas.getRegions().sort((r1, r2) -> {
			return r1.name.compareTo(r2.name);
		});
		TextureAtlas.AtlasRegion[] handFrames = atlas.getRegions().toArray(TextureAtlas.AtlasRegion.class);
		Actor hand = new FrameAnimationActor(handFrames);
		hand.setColor(handColor);
		hand.setName("hand");

		// The hand takes exactly the target's cached size.
		SizeLayout layout = new SizeLayout(hand)
				.setWidth(new Value.Fixed(handWidth))
				.setHeight(new Value.Fixed(handHeight));

		addLayoutActor(hand, layout);

		hand.setPosition(handPosition.x, handPosition.y);
		// Untouchable so that, like the hint, it never becomes the hit result itself.
		hand.setTouchable(Touchable.disabled);


		return hand;
	}

	@Override
	public Actor hit(final float x, final float y, final boolean touchable) {
		Actor found = super.hit(x, y, touchable);

		// Any touch inside dismisses the spotlight; the hit is never consumed
		if (found != null && Gdx.input.isTouched()) remove();

		// Always null, so the stage keeps searching below and the touch still reaches the actor
		// under the spotlight.
		return null;
	}

	/**
	 * Default tutorial atlas
	 *
	 * @return Atlas for tutorial
	 */
	protected TextureAtlas getAtlas() {
		return AppGame.getCurrentSession().getTutorialAtlas();
	}

	/**
	 * Change hand target with specified bounds
	 *
	 * @param width    Target region width
	 * @param height   Target region height
	 * @param position Target region position on the stage
	 * @param color    Target color
	 */
	public void setTarget(final float width, final float height, final Vector2 position, final Color color) {
		handWidth = width;
		handHeight = height;
		handPosition.set(position);
		// A copy, so later tint changes on the target do not recolor the hand.
		handColor = new Color(color);
	}

	@Override
	public boolean remove() {
		// The loaded assets are released and the children dropped. Resetting the flag lets act()
		// rebuild if the overlay is added again.
		assets.unloadLoaded();
		clear();

		initialized = false;
		return super.remove();
	}
}

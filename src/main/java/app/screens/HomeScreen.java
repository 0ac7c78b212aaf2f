package app.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.galratec.sandbox.Utils.PopupManager;
import com.galratec.sandbox.actors.SmoothLabel;
import com.galratec.sandbox.tools.Translations;

import widgets.Banner;
import widgets.Carousel;
import widgets.IconButton;
import widgets.PremiumButton;

import app.actions.PremiumClickListener;
import app.actions.UploadImageListener;
import app.attrs.AppGame;
import app.events.Placeholder;
import app.events.StageRegistrar;
import app.events.TextHolder;
import app.map2.ActiveItems;
import app.sdk.Reloadable;

import eventbus.Subscribe;

import home.StartButton;

import preferences.ColoringLauncher;

import layout.AutoFontScaleLayout;
import layout.LayoutBounds;
import layout.LayoutGroup;
import layout.Layouts;
import layout.PositionLayout;
import layout.SizeLayout;
import layout.ValueOps;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Panel for home, include:
 * <ul>
 * <li>{@link Carousel}</li>
 * <li>{@link IconButton}</li>
 * <li>{@link PremiumButton}</li>
 * </ul>
 */
public class HomeScreen extends LayoutGroup implements Reloadable {

/////////////////////////////////////////////////////////////////////////
// Properties
/////////////////////////////////////////////////////////////////////////

	/**
	 * Scrollable content group
	 */
	private LayoutGroup content;

	/**
	 * Banner placed at the bottom of the content
	 */
	private Banner banner;

	/**
	 * Scroll pane wrapping {@link #content}
	 */
	private ScrollPane scrollPane;

	/**
	 * Carousel of featured items
	 */
	private Carousel carousel;

	/**
	 * Layout ratios relative to the screen size
	 */
	private final float ratioLarge = 0.3f,
			ratioMedium = 0.15f,
			ratioSmall = 0.05f,
			ratioTiny = 0.03f,
			ratioSpacing = 0.05f,
			ratioFull = 0.7f;

	private final StageRegistrar tutorial = new StageRegistrar();

	/**
	 * Ratio of the hero area to the screen height. Shrinks in restricted mode,
	 * where the premium button is hidden.
	 */
	private float heroHeightRatio = 0.7f;

	/**
	 * Atomic layout trigger
	 */
	private final AtomicBoolean layoutPending = new AtomicBoolean(false);

	/**
	 * Reference to PopupManager for handling UI interactions and dialogs
	 */
	private final PopupManager game;

/////////////////////////////////////////////////////////////////////////
// Methods
/////////////////////////////////////////////////////////////////////////

	/**
	 * Construct the home panel
	 */
	public HomeScreen(final PopupManager game) {
		this.game = game;
	}

	/**
	 * Adds the background image filling the layout
	 */
	private void addQuickButton(final LayoutGroup layout) {

		Actor toggleCarousel = new Image(AppGame.getCurrentSession().getSkin().getDrawable("btnq"));
		toggleCarousel.setColor(Color.valueOf("#73B8E8"));

		layout.addLayoutActor(toggleCarousel, Layouts.fillParent(toggleCarousel));
	}

	/**
	 * Initialize {@link IconButton} buttons
	 *
	 * @param layout Parent layout actor append into
	 */
	private void addIconButtons(final LayoutGroup layout) {
		// Add icon button
		Actor importButton = new IconButton("icon_photo", Translations.get("GALLERY_IMPORT"));
		importButton.addListener(new UploadImageListener("home"));

		// The two buttons share a row: 0.03 + 0.46 = 0.49 leaves a 0.02 gap before 0.51, and 0.51
		// + 0.46 = 0.97 mirrors the 0.03 left margin.
		PositionLayout importLayout = new PositionLayout(importButton, new LayoutBounds(0.03f, 0.54999995f, 0.46f, 0.3f));
		importLayout.setAlignment(Align.topLeft);

		layout.addLayoutActor(importButton, importLayout);

		// Add icon buttons
		Actor createButton = new IconButton("icon_create_art", Translations.get("GALLERY_RIGHT_DESIGNER_ROOM"));
		createButton.addListener(new ClickListener() {
									 @Override
									 public void clicked(final InputEvent event, final float x, final float y) {
										 // The stage is read at click time, so it is the one the
										 // panel is on when tapped.
										 ColoringLauncher.openNewCanvas(HomeScreen.this.getStage());
									 }
								 }
		);

		PositionLayout createLayout = new PositionLayout(createButton, new LayoutBounds(0.51f, 0.54999995f, 0.46f, 0.3f));
		createLayout.setAlignment(Align.topLeft);

		layout.addLayoutActor(createButton, createLayout);
	}

	/**
	 * Initialize {@link #banner}
	 *
	 * @param layout Parent layout actor append into
	 */
	private void addProgressBanner(final LayoutGroup layout) {
		layout.addActor(banner = new Banner());

		// This uses the screen width, not the panel width. For a 1080 px screen, padding is 32.4
		// and the banner is 1015.2 wide.
		float padding = Gdx.graphics.getWidth() * 0.03f;
		banner.setWidth(Gdx.graphics.getWidth() - 2 * padding);
		banner.setX(padding);
		banner.refresh();
		// Hidden until act() sees layoutPending, so it never shows at an unplaced Y.
		banner.setVisible(false);
	}

	/**
	 * Title label "Selected for you" positioned above the hero.
	 */
	private void addSelectedSection(final LayoutGroup layout) {
		LayoutGroup section = new LayoutGroup();

		PositionLayout sectionLayout = new PositionLayout(section);
		sectionLayout.setWidth(Value.percentWidth(0.94f));
		sectionLayout.setHeight(Value.percentHeight(0.05f, this));
		sectionLayout.setX(Value.percentWidth(0.03f));
		// With heroHeightRatio at 0.7 the header's bottom is 0.75 of the panel height below the
		// top. In restricted mode it is 0.55 + 0.05 = 0.60.
		sectionLayout.setY(ValueOps.subtract(Value.percentHeight(1f), Value.percentHeight(heroHeightRatio + 0.05f, this)));

		layout.addLayoutActor(section, sectionLayout);

		// Add label
		SmoothLabel selected = new SmoothLabel(Translations.get("SELECTED_FOR_YOU"), AppGame
				.getCurrentSession()
				.getSkin(), "default");

		AutoFontScaleLayout selectedLayout = new AutoFontScaleLayout(selected);
		selectedLayout.setWidth(Value.percentWidth(1f));
		selectedLayout.setHeight(Value.percentHeight(0.4f));
		// The label fills the middle 40% of the section, with 30% empty above and below.
		selectedLayout.setY(Value.percentHeight(0.3f));

		section.addLayoutActor(selected, selectedLayout);
	}

	/**
	 * Initialize {@link PremiumButton}
	 *
	 * @param layout Parent layout actor append into
	 */
	private void addPromoActor(final LayoutGroup layout) {
		// Premium button is hidden in restricted mode
		if (app.attrs.AppState.isRestricted()) return;
		Actor premium = new PremiumButton();
		// The stage is captured here, while show() runs, not at click time.
		premium.addListener(new PremiumClickListener(game, this.getStage()));

		// 0.03 + 0.94 = 0.97, keeping the same side margins as the icon buttons.
		PositionLayout promoLayout = new PositionLayout(premium, new LayoutBounds(0.03f, 0.19999993f, 0.94f, 0.15f));
		promoLayout.setAlignment(Align.topLeft);

		layout.addLayoutActor(premium, promoLayout);
	}

	/**
	 * Initialize {@link Carousel}
	 *
	 * @param layout Parent layout actor append into
	 */
	private void addCarousel(final LayoutGroup layout) {
		// Combine active items with the start entry
		Array displays = new Array<>();

		Array shuffled = ActiveItems.getItems();
		// A null or empty list leaves a carousel holding only the start entry. The start entry is
		// always last.
		if (shuffled != null && shuffled.size > 0) {
			displays.addAll(shuffled);
		}

		// Add start entry
		displays.add(new StartButton());
		carousel = new Carousel(displays);

		// The carousel spans the full width and the top 40% of the normal group.
		PositionLayout carouselLayout = new PositionLayout(carousel, new LayoutBounds(0f, 1f, 1f, 0.4f).setAlignment(Align.topLeft));
		layout.addLayoutActor(carousel, carouselLayout);
	}


	public void onActiveChanged(final boolean active) {

	}

	@Override
	public void initView() {

	}

	@Override
	public void markDirty() {
		// Marking dirty rebuilds the whole panel.
		setLocked(true);
	}

	@Override
	public void onShow() {

	}

	@Override
	public void onStart() {

	}

	@Override
	public void onHide() {

	}

	@Override
	public void act(final float delta) {
		super.act(delta);
		// The flag is consumed once, so the banner appears one frame after sizeChanged(). The null
		// check covers act() running before show().
		if (layoutPending.get() && banner != null) {
			banner.setVisible(true);
			layoutPending.set(false);
		}

	}

	@Override
	public void clear() {

	}

	@Override
	public boolean hasEntry(final String key) {
		// Always reports no entry.
		return false;
	}

	/**
	 * Update carousel
	 *
	 * @param delta Time in seconds since the last frame.
	 */
	public void updateCarousel(final float delta) {
		// The carousel stays null until show() has run.
		if (carousel != null) {
			carousel.update(delta);
		}
	}

	/**
	 * Reset carousel
	 */
	public void resetCarousel() {
		if (carousel != null) {
			carousel.reset();
		}
	}

	/**
	 * Event triggered when descriptor has been deleted
	 *
	 * @param holder Descriptor has been deleted
	 */
	@Subscribe
	public void onDeleteDescriptor(final TextHolder holder) {
		// Reset the start button on the render thread
		Gdx.app.postRunnable(()->{
			// Runs on the render thread, where scene2d actors may be changed. content is read when
			// the runnable runs, not when the event arrives.
			StartButton start  = content.findActor("startButton");
			if(start != null){
				start.reset();
			}
		});
	}

	/**
	 * Event triggered when the size of a single image changed
	 *
	 * @param placeholder Event placeholder
	 */
	@Subscribe
	public void onSingleImageSizeChanged(final Placeholder placeholder) {

		// Reset the banner height and request a new layout
		banner.setHeight(0);
		needsLayout = true;
	}

/////////////////////////////////////////////////////////////////////////
// GroupScreen
/////////////////////////////////////////////////////////////////////////

	@Override
	public void setLocked(final boolean locked) {
		// Only true triggers a rebuild. show() runs before sizeChanged() so content and banner
		// exist when the heights are computed.
		if (locked) {
			Gdx.app.log("#LAYOUT", "Reload home panel");
			clear();
			show();
			sizeChanged();
		}
	}

	@Override
	public void refresh() {

	}


///////////////////////////////////////////////////////////////////////
// Group
///////////////////////////////////////////////////////////////////////

	@Override
	protected void setStage(final Stage stage) {
		// The registrar sees the new stage, which scene2d passes as null on removal, before the
		// group and its children move to it.
		tutorial.attach(this, stage);
		super.setStage(stage);
	}

	@Override
	protected void show() {
		// Sub layout of top tile, carousel, and normal buttons
		content = new LayoutGroup();

		scrollPane = new ScrollPane(content);

		// Shrink hero area when premium button is hidden in restricted mode
		heroHeightRatio = 0.7f;
		// 0.7 - 0.15 = 0.55. This takes out the 0.15 of height the premium button uses in its
		// bounds.
		if (app.attrs.AppState.isRestricted()) heroHeightRatio -= 0.15f;

		// Added first, so it draws beneath everything else in content.
		addQuickButton(content);

		// Sub layout of carousel, promo, and normal buttons
		LayoutGroup normal = new LayoutGroup();

		addCarousel(normal);
		addIconButtons(normal);
		addPromoActor(normal);

		// Center layout of normal buttons
		PositionLayout normalLayout = new PositionLayout(normal);
		normalLayout.setWidth(Value.percentWidth(1f, this));
		normalLayout.setHeight(Value.percentHeight(0.7f, this));
		// The normal group takes 0.7 of the panel height and hangs from the top of content.
		normalLayout.setY(ValueOps.subtract(Value.percentHeight(1f), Value.percentHeight(0.7f, this)));

		content.addLayoutActor(normal, normalLayout);

		// Add selected header just above the carousel
		addSelectedSection(content);

		// Added after the normal group, so it draws above it.
		addProgressBanner(content);

		// ScrollPane already fill parent
		addLayoutActor(scrollPane, Layouts.fillParent(scrollPane));

		// Only the width follows the parent. sizeChanged() sets the height.
		putLayout(content, new SizeLayout(content)
				.setWidth(Value.percentWidth(1f)));
	}


	@Override
	protected void sizeChanged() {
		// sizeChanged() can run before show(), when content and banner do not exist yet.
		if (content != null) {

			// For a 1920 px panel: padding 115.2, and with a zero-height banner the content height
			// is 1920 × 0.75 + 115.2 = 1555.2.
			float padding = getHeight() * 0.06f;

			// Hero area and header, plus banner and bottom padding
			float height = getHeight() * (heroHeightRatio + 0.05f) + banner.getHeight() + padding;

			content.setHeight(height);

			// The banner sits one padding above the bottom of the content.
			banner.setY(padding);

			scrollPane.invalidate();
			// The banner is revealed on the next act(), after these positions are applied.
			layoutPending.set(true);
		}
		super.sizeChanged();
	}

	@Override
	public String getTitle() {
		return "home";
	}
}

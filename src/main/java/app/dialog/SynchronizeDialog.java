/*
 * Shows a full-screen panel for synchronizing picture data with the cloud and loading it back. The
 * constructor initializes the supplied LoadableAsset, builds every widget into contentGroup
 * through buildContent, registers with the EventBus and sizes itself to the screen, which lays the
 * widgets out in sizeChanged. refreshUi reads the synchronizer's flags and counters into labels,
 * the progress bar and the enabled state of the two buttons. It runs after each build and again on
 * the render thread whenever a Marker event arrives. show slides the panel in from the right, and
 * close slides it out to the left before the base close runs.
 */
package app.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.galratec.sandbox.Utils.SignInStatus;
import com.galratec.sandbox.Utils.TextScaleUtils;
import com.galratec.sandbox.actors.DialogBase;
import com.galratec.sandbox.actors.SmoothLabel;
import com.galratec.sandbox.actors.StyledButton;
import com.galratec.sandbox.tools.Translations;

import app.attrs.AppGame;
import app.attrs.AppServices;
import eventbus.EventBus;
import eventbus.Subscribe;
import app.events.Marker;
import app.sdk.LoadableAsset;
import app.ui4.LoadingBar;
import app.ui4.SyncMessages;
import app.ui4.SyncSettingsPanel;

public class SynchronizeDialog extends DialogBase {
    Image closeIcon;
    SmoothLabel titleLabel;
    SmoothLabel noteLabel;
    SmoothLabel statusLabel;
    SmoothLabel dataLabel;

    StyledButton synchronizeButton;
    LoadingBar progressBar;
    SyncSettingsPanel dataView;
    SmoothLabel clickLabel;
    /**
     * Text colour for the title only; the other labels are black.
     */
    Color accentColor = Color.valueOf("ffc300");
    TextureAtlas atlas;
    StyledButton loadButton;
    private final LoadableAsset synchronizer;
    /**
     * Parent of every widget built by buildContent, so rebuild can drop them all with one
     * clearChildren.
     */
    Group contentGroup = new Group();
    /**
     * Supplies the button texts and the longest of them, which sizeChanged uses to pick one font
     * scale for both buttons.
     */
    SyncMessages localizer = new SyncMessages();

    public SynchronizeDialog(LoadableAsset synchronizer) {
        this.atlas = (TextureAtlas) AppGame.getCurrentSession().getAssets().get("img/synchronize.atlas", TextureAtlas.class);
        this.synchronizer = synchronizer;
        // Initialized before buildContent, because refreshUi at the end of the build already reads
        // the synchronizer's state.
        synchronizer.initialize();
        addActor(contentGroup);
        buildContent();
        EventBus.register(this);
        // Set last: sizeChanged dereferences every widget, so the content must already exist when
        // the size change lays it out.
        setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    }

    /**
     * Both buttons start disabled in each pass and are re-enabled only in the branches below that
     * allow it. The synchronize button is enabled only when the synchronizer is neither ready nor
     * cached. The load button is enabled only when it is neither persistent nor loading; while
     * loading it keeps its previous text.
     */
    private void refreshUi() {

        dataLabel.setText(String.format(Translations.get("SYNCHRONIZE_DATA"), TextScaleUtils.formatBytes(synchronizer.getSize())));
        if (!synchronizer.isFailed())
            clickLabel.setText(Translations.get("CLICK_TO_SYNCHRONIZE"));
        else
            clickLabel.setText(Translations.get("DISABLED"));
        // clickLabel and progressBar share the same bounds, so this swaps one for the other; this
        // method never makes clickLabel visible again.
        if (synchronizer.isCached()) {
            clickLabel.setVisible(false);
            progressBar.setVisible(true);
        }
        // The bar's range comes from getRetries and its position from getPriority.
        progressBar.setMax(synchronizer.getRetries());
        progressBar.setProgress(synchronizer.getPriority());
        synchronizeButton.setDisabled(true);
        loadButton.setDisabled(true);
        dataLabel.setVisible(true);

        if (synchronizer.isReady()) {
            synchronizeButton.setText(localizer.localizeKey("SYNCHRONIZE_CALCULATE"));
        } else if (synchronizer.isCached()) {
            synchronizeButton.setText(localizer.localizeKey("SYNCHRONIZE_IN_PROGRESS"));
        } else {
            synchronizeButton.setDisabled(false);
            synchronizeButton.setText(localizer.localizeKey("START_SYNCHRONIZATION"));
        }
        if (synchronizer.isPersistent()) {
            loadButton.setText(localizer.localizeKey("SYNCHRONIZE_IN_PROGRESS"));
        } else {
            if (!synchronizer.isLoading()) {
                loadButton.setText(localizer.localizeKey("LOAD_FROM_CLOUD"));
                loadButton.setDisabled(false);
            }
        }
    }

    @Override
    public void close() {
        // The slide to x = -screen width takes 0.5 s, and the base close runs only after it ends.
        // The unregister and repository notice below happen immediately, so Marker events arriving
        // during the slide are no longer handled.
        addAction(Actions.sequence(
                Actions.moveTo(-Gdx.graphics.getWidth(), 0, 0.5f, Interpolation.smoother),
                Actions.run(() -> {
                    super.close();
                })
        ));
        EventBus.unregister(this);
        AppServices.PictureRepository.onSynchronizeClosed();
    }

    protected void addDataView() {
        dataView = new SyncSettingsPanel(atlas, synchronizer);
        contentGroup.addActor(dataView);
    }

    protected void addTitle() {
        Label.LabelStyle style = new Label.LabelStyle(AppGame.getCurrentSession().getFont(), accentColor);
        titleLabel = new SmoothLabel(Translations.get("SYNCHRONIZE_DIALOG_TITLE"), style);
        titleLabel.setAlignment(Align.center);
        contentGroup.addActor(titleLabel);
    }

    protected void addNote() {
        Label.LabelStyle style = new Label.LabelStyle(AppGame.getCurrentSession().getFont(), Color.BLACK);
        noteLabel = new SmoothLabel(Translations.get("SYNCHRONIZE_DIALOG_NOTE"), style);
        noteLabel.setAlignment(Align.center);
        contentGroup.addActor(noteLabel);
    }

    protected void addStatus() {
        Label.LabelStyle style = new Label.LabelStyle(AppGame.getCurrentSession().getFont(), Color.BLACK);

        // Requires addDataView to have run first, since the label is also registered with the data
        // view's check group.
        statusLabel = new SmoothLabel(Translations.get("SYNCHRONIZE_DIALOG_STATUS"), style);
        statusLabel.setAlignment(Align.left);
        contentGroup.addActor(statusLabel);
        dataView.getCheckGroup().addLabel(statusLabel);

        // Created hidden; refreshUi shows it once the synchronizer reports it is cached.
        progressBar = new LoadingBar(atlas,0);
        progressBar.setVisible(false);
        contentGroup.addActor(progressBar);

        clickLabel = new SmoothLabel(Translations.get("CLICK_TO_SYNCHRONIZE"), style);
        clickLabel.setAlignment(Align.center);
        contentGroup.addActor(clickLabel);
    }

    protected void addLoadButton() {
        // This label replaces the one addSyncButton stored in the same field; because
        // addLoadButton runs later, the field ends up holding this one.
        dataLabel = new SmoothLabel("", new Label.LabelStyle(AppGame.getCurrentSession().getFont(), Color.BLACK));
        dataLabel.setAlignment(Align.center);
        contentGroup.addActor(dataLabel);
        dataView.getCheckGroup().addLabel(dataLabel);
        TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
        style.font = AppGame.getCurrentSession().getFont();
        style.fontColor = Color.WHITE;
        style.up = new TextureRegionDrawable(atlas.findRegion("button_synchro"));
        style.disabled = new TextureRegionDrawable(atlas.findRegion("button_synchro_disabled"));
        loadButton = new StyledButton(Translations.get("LOAD_FROM_CLOUD"),style);
        loadButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The repository is told before the synchronizer starts loading.
                AppServices.PictureRepository.onCloudLoadRequested();
                synchronizer.load();
            }
        });
        contentGroup.addActor(loadButton);
    }

    protected void addSyncButton() {
        dataLabel = new SmoothLabel("", new Label.LabelStyle(AppGame.getCurrentSession().getFont(), Color.BLACK));
        dataLabel.setAlignment(Align.center);
        contentGroup.addActor(dataLabel);
        dataView.getCheckGroup().addLabel(dataLabel);
        TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
        style.font = AppGame.getCurrentSession().getFont();
        style.fontColor = Color.WHITE;
        style.up = new TextureRegionDrawable(atlas.findRegion("button_synchro"));
        style.disabled = new TextureRegionDrawable(atlas.findRegion("button_synchro_disabled"));
        synchronizeButton = new StyledButton(Translations.get("START_SYNCHRONIZATION"), style);
        synchronizeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                synchronizer.unload();
            }
        });
        contentGroup.addActor(synchronizeButton);
    }

    protected void addCloseButton() {
        closeIcon = new Image(atlas.findRegion("close"));
        closeIcon.setScaling(Scaling.fit);
        closeIcon.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                close();
            }
        });
        contentGroup.addActor(closeIcon);
    }

    /**
     * The order matters: the data view must exist before addStatus and the button methods register
     * labels with its check group, and refreshUi needs every widget built.
     */
    protected void buildContent() {
        addDataView();
        addCloseButton();
        addTitle();
        addNote();
        addStatus();
        addSyncButton();
        addLoadButton();
        refreshUi();
    }

    /**
     * Rebuilds the widgets and then lays them out again. It does not register with the EventBus
     * again, because the constructor already did.
     */
    public void rebuild() {
        contentGroup.clearChildren();
        buildContent();
        sizeChanged();
    }

    @Subscribe
    public void onChangeSynchronization(Marker marker) {
        // The event may arrive off the render thread, so the scene2d updates are deferred to the
        // next frame through postRunnable. The Marker itself is not read.
        Gdx.app.postRunnable(() -> {
            refreshUi();
            sizeChanged();
        });
    }

    public void onSignInStatusChanged(SignInStatus status) {
    }

    public void show(Stage stage) {
        toFront();
        stage.addActor(this);
        setVisible(true);
        setPosition(0, 0);
        // The first step jumps the panel one screen width to the right with no duration, and the
        // second slides it back to x = 0 over 0.5 s.
        addAction(Actions.sequence(
                Actions.moveBy(Gdx.graphics.getWidth(), 0),
                Actions.moveBy(-Gdx.graphics.getWidth(), 0, 0.5f, Interpolation.smoother)
        ));
        // Flushed at once so the flag is written out rather than held in memory.
        AppGame.getInstance().getPrefs().putBoolean("synchronizeDialogOpened", true);
        AppGame.getInstance().getPrefs().flush();
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        // ph is the base unit, 3% of the height; at a height of 1920 it is 57.6, giving a 57.6
        // square close icon and title and note labels 115.2 tall.
        float ph = getHeight() * 0.03f;
        this.button.setSize(getWidth(), getHeight());
        closeIcon.setSize(ph, ph);
        closeIcon.setPosition(closeIcon.getWidth(), getHeight() - closeIcon.getHeight(), Align.topLeft);

        titleLabel.setSize(getWidth() * 0.8f, ph*2);
        titleLabel.setFontScale(TextScaleUtils.fitScaleToLabel(titleLabel));
        titleLabel.setPosition(getWidth() * 0.1f, getHeight() * 0.9f, Align.topLeft);

        noteLabel.setSize(getWidth() * 0.76f, ph*2);
        noteLabel.setFontScale(TextScaleUtils.fitScaleToLabel(noteLabel));
        // The note's top edge is placed at the title's bottom edge, so it sits directly under the
        // title.
        noteLabel.setPosition(getWidth() * 0.12f, titleLabel.getY(), Align.topLeft);

        progressBar.setSize(getWidth() * 0.65f, ph*1.5f);
        // Centred horizontally: (w - 0.65w) * 0.5 = 0.175w, so a 1080-wide screen gives a 702-wide
        // bar at x = 189.2.
        progressBar.setPosition((getWidth() - progressBar.getWidth()) * 0.5f, getHeight() * 0.65f);

        clickLabel.setSize(progressBar.getWidth(), progressBar.getHeight());
        clickLabel.setFontScale(TextScaleUtils.fitScaleToLabel(clickLabel));
        clickLabel.setPosition(progressBar.getX(), progressBar.getY());

        statusLabel.setSize(progressBar.getWidth(), ph*2);
        // The status label sits just above the bar, with a gap of 0.2 ph.
        statusLabel.setPosition(progressBar.getX(), progressBar.getY(Align.top)+0.2f * ph);

        float synchronizeButtonWidth = getWidth() * 0.6f;
        float synchronizeButtonHeight = getHeight() * 0.1f;
        // The scale is fitted to the longest possible message in 80% of the button width, so the
        // text size stays fixed as refreshUi switches texts; the load button reuses the same
        // scale.
        float scale = TextScaleUtils.fitScaleToWidth(synchronizeButton.getTextLabel().getStyle().font,
                synchronizeButtonWidth * 0.8f,
                localizer.getLongestMessage());
        synchronizeButton.setSize(synchronizeButtonWidth, synchronizeButtonHeight);
        synchronizeButton.getTextLabel().setFontScale(scale);
        // x = 0.2w with a width of 0.6w centres the button; the load button below uses the same
        // column.
        synchronizeButton.setPosition(getWidth() * 0.2f, getHeight() * 0.15f);
        dataLabel.setSize(getWidth() * 0.8f, ph*2);
        // The data label's bottom edge rests on the synchronize button's top edge.
        dataLabel.setPosition(getWidth() * 0.1f, synchronizeButton.getY(Align.top));

        loadButton.setSize(synchronizeButtonWidth, synchronizeButtonHeight);
        loadButton.getTextLabel().setFontScale(scale);
        loadButton.setPosition(getWidth() * 0.2f, getHeight() * 0.03f);

        dataView.setSize(getWidth() * 0.8f, getHeight() * 0.25f);
        dataView.setPosition(getWidth() * 0.1f, getHeight() * 0.3f);
    }
}

/*
 * Shows a background, a two-button toggle between all events and expired events, and a scroll pane
 * listing them in an EventListPanel bound from outside. show builds the background and buttons,
 * and adds the scroll pane only if the repository is already ready. Otherwise act adds it on the
 * first frame where both panel and repository are ready. Button clicks only set flags, and act
 * applies the filter on the next frame. A MAP_EVENT_CHANGE key-value event rebuilds the whole
 * panel through setLocked(true).
 */
package mapui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.galratec.sandbox.actors.StyledButton;
import com.galratec.sandbox.tools.Translations;

import app.banners.BannerRepository;
import app.events.KeyValue;
import app.events.StageRegistrar;
import app.sdk.Reloadable;

import eventbus.Subscribe;

import layout.LayoutGroup;
import layout.Layouts;
import layout.PositionLayout;
import layout.TextFitLayout;

public class MapPanel extends LayoutGroup implements Reloadable{

  private final BannerRepository mapState;
  private final Skin skin;
  /**
   * Package-private so MapPanelBinder can set it. It must be set before the scroll pane is built,
   * because addScrollPane uses it directly.
   */
  EventListPanel mapView;
  /**
   * true lists every repository entry, false only the expired ones.
   */
  private boolean filterActive = true;
  /**
   * Set by the toggle buttons and cleared by act once the list has been refilled.
   */
  private boolean needsRefresh = false;
  /**
   * Tracks whether the scroll pane exists, so that act and show add it only once; clear resets it.
   */
  private boolean built = false;

  private final StageRegistrar listeners = new StageRegistrar();

  public MapPanel(BannerRepository mapState, Skin skin) {
    this.skin = skin;
    this.mapState = mapState;
  }


  private void addBackground(LayoutGroup parent) {
    Actor bg = new Image(skin.getDrawable("btnq"));
    bg.setColor(skin.getColor("background"));
    parent.addLayoutActor(bg, Layouts.fillParent(bg));
  }

  private void addButtons() {

   ButtonGroup<StyledButton> btnGroup = new ButtonGroup<>();
   // With one as both maximum and minimum, exactly one button stays checked, so the pair works as
   // a toggle.
   btnGroup.setMaxCheckCount(1);
   btnGroup.setMinCheckCount(1);
   Actor btns = new Image(skin.getDrawable("btnq"));
   btns.setColor(skin.getColor("dark"));
   addLayoutActor(btns, new PositionLayout(btns)
            .setWidth(Value.percentWidth(0.48f))
            .setHeight(Value.percentHeight(0.06f))
            .setX(Value.percentWidth(0.25f))
            .setY(Value.percentHeight(0.91f))
    );
   StyledButton btnNew = new StyledButton(Translations.get("EVENTS_NEW"),skin,"panel_button");
   addLayoutActor(btnNew,new TextFitLayout(btnNew,0.7f,0.3f)
                   .setWidth(Value.percentWidth(0.48f))
                   .setHeight(Value.percentHeight(0.06f))
                   .setX(Value.percentWidth(0.02f))
                   .setY(Value.percentHeight(0.91f))
   );
   btnNew.addListener(new ClickListener(){
     @Override
     public void clicked(InputEvent event, float x, float y) {
       // Only a real change of filter schedules a refresh, so clicking the already checked button
       // does nothing.
       if(!filterActive) {
         filterActive = true;
         needsRefresh = true;
       }
     }
   });
   StyledButton btnDone = new StyledButton(Translations.get("EVENTS_DONE"),skin,"panel_button");
    addLayoutActor(btnDone,new TextFitLayout(btnDone,0.7f,0.3f)
                   .setWidth(Value.percentWidth(0.48f))
                   .setHeight(Value.percentHeight(0.06f))
                   .setX(Value.percentWidth(0.5f))
                   .setY(Value.percentHeight(0.91f))
    );
   btnDone.addListener(new ClickListener(){
     @Override
     public void clicked(InputEvent event, float x, float y) {
       if(filterActive) {

         // Toggle the filter state and mark for refresh
         filterActive = false;
         needsRefresh = true;
       }
     }
   });
    btnGroup.add(btnNew,btnDone);

  }

  private void addScrollPane() {
    mapView.setWidth(Gdx.graphics.getWidth());
    // Each call adds another scroll pane, which is why callers guard it with built.
    ScrollPane scrollPane = new ScrollPane(mapView);
    addLayoutActor(scrollPane, new PositionLayout(scrollPane)
            .setWidth(Value.percentWidth(1f))
            .setHeight(Value.percentHeight(0.9f))
    );

    // Fills the list at once so it is not empty until the first filter click.
    refreshMapContent();
  }

  private void refreshMapContent() {
    if (mapView == null) return;

    if (filterActive)
    mapView.setEvents(mapState.getAll());
    else
      mapView.setEvents(mapState.getExpired());
  }

  public void onVisibilityChanged(boolean visible) {}
  @Override public void initView() {}
  @Override public void markDirty() {}
  @Override public void onShow() {}
  @Override public void onStart() {}
  @Override public void onHide() {}

  @Override
  public void act(float delta) {
    super.act(delta);

// Add the scroll pane once the map data is ready
    if (!built && ready && mapState.isReady()) {
      addScrollPane();
      built = true;
    }

// Check if we need to refresh the list due to filter change
    if (needsRefresh) {
      refreshMapContent();
      needsRefresh = false;
    }

  }

  @Override
  public void clear() {
    // Resetting ready and built before removing the children lets show or act add a fresh scroll
    // pane.
    ready = false;
    built = false;
    super.clear();
  }

  @Override public boolean hasEntry(String key) { return false; }

  @Override public void refresh() {

  }

  @Subscribe
  public void onReset(KeyValue keyV){
    if("MAP_EVENT_CHANGE".equals(keyV.getKey()))
      Gdx.app.postRunnable(() -> {
        setLocked(true);
      });
  }

  @Override
  protected void setStage(Stage stage) {
    listeners.attach(this,stage);
    super.setStage(stage);
  }

  @Override
  public void setLocked(boolean locked) {
    // Only true triggers a rebuild: clear, show, mark the panel ready and rerun layout. false does
    // nothing.
    if (locked) {
      Gdx.app.log("#LAYOUT", "Reload map panel");
      clear();
      show();
      // ready is set after show, so act can still add the scroll pane if the repository becomes
      // ready later.
      ready = true;
      sizeChanged();

    }
  }

  @Override
  protected void show() {
    addBackground(this);
    addButtons();
    if(mapState.isReady()) {
    addScrollPane();
    built = true;
    }
  }
  @Override
  public String getTitle() {
    return "map";
  }



}

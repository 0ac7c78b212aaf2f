/*
 * Creates MapPanel instances; their list view still has to be set through MapPanelBinder.
 */
package mapui;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import app.banners.BannerRepository;

import di.Provider;

public abstract class MapPanelFactory implements Provider {

  public static MapPanel create(BannerRepository mapState, Skin skin) {
    return new MapPanel( mapState,skin);
  }
}

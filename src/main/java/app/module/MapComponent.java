/*
 * Component contract that injects into a MapManager and exposes the map panel, the event banner
 * panel and the event panel.
 */
package app.module;

import app.map.MapManager;
import mapui.MapPanel;
import app.map2.EventBannerPanel;
import mapui.EventPanel;

public interface MapComponent {
    void inject(MapManager manager);
	MapPanel getHudBuilder();
    EventBannerPanel getRenderer();
    EventPanel getSceneConfig();
}

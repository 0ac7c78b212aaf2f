/*
 * Assigns the list view that a MapPanel displays.
 */
package mapui;

import di.MapInjectable;

public abstract class MapPanelBinder implements MapInjectable {

  public static void bindMapView(MapPanel panel,EventListPanel mapView){
    panel.mapView=mapView;
  }


}

/*
 * Holds one placemark's name, description, style and coordinate lists. The style is the one its
 * styleUrl resolved to, or null, and there is one list per coordinates element.
 */
package be.kuleuven.lorgfx.country.kml;

import be.kuleuven.lorgfx.util.LatLon;

import java.util.ArrayList;

public class KmlPlacemark {

    public final String name;
    public final String description;
    public final KmlStyle kmlStyle;
    public final ArrayList<ArrayList<LatLon>> latLonLists;

    public KmlPlacemark(String name, String description, KmlStyle kmlStyle, ArrayList<ArrayList<LatLon>> latLonLists) {
        this.name = name;
        this.description = description;
        this.kmlStyle = kmlStyle;
        this.latLonLists = latLonLists;
    }

}

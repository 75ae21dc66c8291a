/*
 * Stores the style values read by KmlStAxParser: an id, a stroke width and stroke and fill colors.
 * Either color is null when its element was absent. toString lists all four fields.
 */
package be.kuleuven.lorgfx.country.kml;

import javafx.scene.paint.Color;

public class KmlStyle {

    public final String id;
    public final double strokeWidth;
    public final Color strokeColor;
    public final Color fillColor;

    public KmlStyle(String id, double strokeWidth, Color strokeColor, Color fillColor) {
        this.id = id;
        this.strokeWidth = strokeWidth;
        this.strokeColor = strokeColor;
        this.fillColor = fillColor;
    }

    @Override
    public String toString() {
        return "KmlStyle{" +
                "id='" + id + '\'' +
                ", strokeWidth=" + strokeWidth +
                ", strokeColor=" + strokeColor +
                ", fillColor=" + fillColor +
                '}';
    }
}

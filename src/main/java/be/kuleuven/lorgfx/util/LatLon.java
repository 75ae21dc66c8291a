package be.kuleuven.lorgfx.util;

/**
 * A geographic position in degrees.
 */
public class LatLon {

    public final double lat, lon;

    public LatLon(double lat, double lon) {
        this.lat = lat;
        this.lon = lon;
    }
}

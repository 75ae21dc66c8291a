/*
 * Checks KmlStAxParser.parse, which streams a KML document into a list of KmlPlacemark objects in
 * file order, each with a name, the Style its styleUrl points to, and lists of lat/lon points. The
 * tests use the bundled Belgium file, then a small inline document for colour byte order, default
 * width and coordinate splitting, and finally a truncated document to show what survives a parse
 * error.
 */
package be.kuleuven.lorgfx.country.kml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import be.kuleuven.lorgfx.country.Country;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import javafx.scene.paint.Color;

import org.junit.jupiter.api.Test;

class KmlStAxParserTest {

    @Test
    void parsesStylesAndPlacemarks() {
        // The file is loaded as a classpath resource next to Country, under the name that the
        // BELGIUM constant carries.
        ArrayList<KmlPlacemark> placemarks = KmlStAxParser.parse(Country.class.getResourceAsStream(Country.BELGIUM.fileName));
        assertEquals(3, placemarks.size());
        KmlPlacemark brussels = placemarks.get(0);
        assertEquals("Brussels-Capital Region", brussels.name);
        // The Brussels styleUrl resolves to the Style element with id brussels, and fill, stroke
        // colour and width are all read from it.
        assertEquals("brussels", brussels.kmlStyle.id);
        assertEquals(1.0, brussels.kmlStyle.strokeWidth);
        assertEquals(Color.web("64b5f6cc"), brussels.kmlStyle.fillColor);
        assertEquals(Color.web("333333ff"), brussels.kmlStyle.strokeColor);
        assertEquals(1, brussels.latLonLists.size());
        // Brussels has a single outline of seven points.
        assertEquals(7, brussels.latLonLists.get(0).size());
        // KML gives longitude first
        assertEquals(50.82, brussels.latLonLists.get(0).get(0).lat);
        assertEquals(4.25, brussels.latLonLists.get(0).get(0).lon);
    }

    @Test
    void readsKmlColorOrderDefaultWidthAndWhitespaceSeparatedTuples() {
        String kml = "<kml><Style id=\"s\"><PolyStyle><color>ffff0000</color></PolyStyle></Style><Placemark>"
                + "<styleUrl>#s</styleUrl><coordinates>\n    4,50,0 5,51,0\n    6,52,0\n  </coordinates></Placemark></kml>";
        KmlPlacemark placemark = KmlStAxParser.parse(new ByteArrayInputStream(kml.getBytes(StandardCharsets.UTF_8))).get(0);
        // KML writes colours as alpha, blue, green, red, so ffff0000 is opaque blue, whereas
        // Color.web reads red first.
        assertEquals(Color.BLUE, placemark.kmlStyle.fillColor);
        // The style has no LineStyle, so the width falls back to 1.0.
        assertEquals(1.0, placemark.kmlStyle.strokeWidth);
        // Tuples are split on any whitespace, newlines included, and each lon,lat,alt tuple gives
        // one point: 5,51,0 becomes lat 51, lon 5.
        assertEquals(3, placemark.latLonLists.get(0).size());
        assertEquals(51.0, placemark.latLonLists.get(0).get(1).lat);
        assertEquals(5.0, placemark.latLonLists.get(0).get(1).lon);
    }

    @Test
    void keepsWhatWasParsedBeforeBrokenXml() {
        // The second placemark is cut off, so parse returns only the complete first one instead of
        // throwing; a styleUrl naming an undefined style leaves kmlStyle null.
        String kml = "<kml><Placemark><name>A</name><styleUrl>#none</styleUrl></Placemark><Placemark><name>B";
        ArrayList<KmlPlacemark> placemarks = KmlStAxParser.parse(new ByteArrayInputStream(kml.getBytes(StandardCharsets.UTF_8)));
        assertEquals(1, placemarks.size());
        assertEquals("A", placemarks.get(0).name);
        assertNull(placemarks.get(0).kmlStyle);
    }
}

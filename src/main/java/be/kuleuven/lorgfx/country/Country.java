/*
 * Enumerates map regions that each have a KML resource named after them, and provides a Loader
 * builder that turns chosen regions into styled JavaFX polygons. A caller configures a Loader with
 * countries, optional placemark selections, per-placemark or default PlacemarkStyle objects, a
 * target Pane or Group and an optional MouseShapeTransformer, then calls load once. load parses
 * each KML file, builds one Group of LorgFxPolygon shapes per selected placemark, and wires hover
 * and tooltip behaviour. It can also fit the transformer's viewport and aspect ratio to the loaded
 * bounds, and finally attaches the groups to the target. The results are read afterwards through
 * the getters.
 */
package be.kuleuven.lorgfx.country;

import be.kuleuven.lorgfx.country.kml.KmlPlacemark;
import be.kuleuven.lorgfx.country.kml.KmlStAxParser;
import be.kuleuven.lorgfx.mouse.MouseShapeTransformer;
import be.kuleuven.lorgfx.shape.LorgFxPolygon;
import be.kuleuven.lorgfx.util.LatLon;
import be.kuleuven.lorgfx.util.LatLonUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import javafx.scene.Group;
import javafx.scene.control.Tooltip;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;

/**
 * This class contains country identifier names.
 *
 */
public enum Country {

    BELGIUM("Belgium"),
    BELGIUM_0("BEL_adm0"),
    BELGIUM_1("BEL_adm1"),
    BELGIUM_2("BEL_adm2"),
    BELGIUM_3("BEL_adm3"),
    BELGIUM_4("BEL_adm4"),
    FRANCE_0("FRA_adm0"),
    FRANCE_1("FRA_adm1"),
    FRANCE_2("FRA_adm2"),
    FRANCE_3("FRA_adm3"),
    FRANCE_4("FRA_adm4"),
    NETHERLANDS("Netherlands"),
    NETHERLANDS_0("NLD_adm0"),
    NETHERLANDS_1("NLD_adm1"),
    NETHERLANDS_2("NLD_adm2"),
    UNITED_STATES("UnitedStates"),
    GERMANY_0("DEU_adm0"),
    CHINA("China");

    public final String name;
    public final String fileName;

    /**
     * The resource name is the identifier plus ".kml", for example "BEL_adm1.kml".
     */
    private Country(String name) {
        this.name = name;
        this.fileName = name + ".kml";
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Matches identifiers ignoring case, so "belgium" gives BELGIUM. A null or unknown name throws
     * IllegalArgumentException.
     */
    public static Country fromString(String name) {
        if (name != null) {
            for (Country country : Country.values()) {
                if (name.equalsIgnoreCase(country.name)) {
                    return country;
                }
            }
        }
        throw new IllegalArgumentException("No enum constant in " + Country.class.getCanonicalName() + " with name: " + name);
    }

    /**
     * Converts each name in order and throws on the first one that does not match.
     */
    public static Country[] fromString(String... name) {
        Country[] countries = new Country[name.length];
        for (int i = 0; i < name.length; i++) {
            countries[i] = fromString(name[i]);
        }
        return countries;
    }

    public static Loader loader() {
        return new Loader();
    }

    /**
     * Style overrides for placemarks. A null colour or width falls back to the placemark's own KML
     * style. Hover handlers are only installed when at least one hover field is set.
     */
    public static class PlacemarkStyle {

        private final Loader loader;
        private Color fillColor = null;
        private Color strokeColor = null;
        private Double strokeWidth = null;
        private Color hoverFillColor = null;
        private Color hoverStrokeColor = null;
        private Double hoverStrokeWidth = null;
        /**
         * A null passed to tooltip(Boolean) throws NullPointerException when it is unboxed into
         * this field.
         */
        private boolean tooltip = false;

        
        private PlacemarkStyle(Loader loader) {
            this.loader = loader;
        }

        public PlacemarkStyle fillColor(Color fillColor) {
            this.fillColor = fillColor;
            return this;
        }

        public PlacemarkStyle strokeColor(Color strokeColor) {
            this.strokeColor = strokeColor;
            return this;
        }

        public PlacemarkStyle strokeWidth(Double strokeWidth) {
            this.strokeWidth = strokeWidth;
            return this;
        }

        public PlacemarkStyle hoverFillColor(Color hoverFillColor) {
            this.hoverFillColor = hoverFillColor;
            return this;
        }

        public PlacemarkStyle hoverStrokeColor(Color hoverStrokeColor) {
            this.hoverStrokeColor = hoverStrokeColor;
            return this;
        }

        public PlacemarkStyle hoverStrokeWidth(Double hoverStrokeWidth) {
            this.hoverStrokeWidth = hoverStrokeWidth;
            return this;
        }

        public PlacemarkStyle tooltip(Boolean tooltip) {
            this.tooltip = tooltip;
            return this;
        }

        /**
         * Returns the owning Loader so that style configuration can continue the Loader call
         * chain.
         */
        public Loader build() {
            return loader;
        }
    }

    /**
     * To build country drawing loader.
     */
    public static class Loader {

        // Drawing
        private MouseShapeTransformer transformer = null;
        /**
         * Only one of group and pane may be set; each setter throws if the other is already
         * present.
         */
        private Group group = null;
        private Pane pane = null;
        /**
         * Requires a transformer; load throws IllegalStateException otherwise.
         */
        private boolean fixRatio = false;
        // Style
        private ArrayList<Country> countries = new ArrayList<>();
        /**
         * Countries missing from this map load every placemark, and those present load only the
         * listed names.
         */
        private HashMap<Country, HashSet<String>> selectOnly = new HashMap<>();
        /**
         * Keyed by placemark name only, so one entry applies to matching placemarks in every
         * loaded country.
         */
        private HashMap<String, PlacemarkStyle> styles = new HashMap<>();
        private PlacemarkStyle defaultStyle;
        // Parameters for ratio
        private double minLat, maxLat, minLon, maxLon;
        // Result lists
        private ArrayList<LorgFxPolygon> allPolygons = null;
        private ArrayList<Group> allPlacemarkGroups = null;
        /**
         * Maps each placemark name to its group; if names repeat, the later group replaces the
         * earlier one here while allPlacemarkGroups keeps both.
         */
        private HashMap<String, Group> placemarkGroups = new HashMap<>();

        public Loader() {
            defaultStyle = new PlacemarkStyle(this);
        }

        public Loader transformer(MouseShapeTransformer transformer) {
            this.transformer = transformer;
            return this;
        }

        public Loader group(Group group) {
            if (pane != null) {
                throw new IllegalStateException("pane already specified");
            }
            this.group = group;
            return this;
        }

        public Loader pane(Pane pane) {
            if (group != null) {
                throw new IllegalStateException("group already specified");
            }
            this.pane = pane;
            return this;
        }

        public Loader fixRatio(boolean fixRatio) {
            this.fixRatio = fixRatio;
            return this;
        }

        /**
         * Registering the same name again replaces the earlier style, and the new style starts
         * with every field unset.
         */
        public PlacemarkStyle style(String placemarkName) {
            PlacemarkStyle style = new PlacemarkStyle(this);
            styles.put(placemarkName, style);
            return style;
        }
        
        /**
         * Replaces the current default with a fresh, empty style, which then applies to every
         * placemark that has no named style.
         */
        public PlacemarkStyle defaultStyle() {
            PlacemarkStyle style = new PlacemarkStyle(this);
            defaultStyle = style;
            return style;
        }

        /**
         * Without selection names the whole country is loaded. Names given across repeated calls
         * for one country are merged into a single set.
         */
        public Loader country(Country country, String... selection) {
            countries.add(country);
            if (selection.length > 0) {
                HashSet<String> selectionSet = selectOnly.get(country);
                if (selectionSet == null) {
                    selectionSet = new HashSet<>();
                    selectOnly.put(country, selectionSet);
                }
                selectionSet.addAll(Arrays.asList(selection));
            }
            return this;
        }

        /**
         * Throws before load, and also when load produced no polygons, for example when no
         * resources were found.
         */
        public ArrayList<LorgFxPolygon> getAllPolygons() {
            if (allPolygons == null) {
                throw new IllegalStateException("load() method not yet called");
            }
            if (allPolygons.size() == 0) {
                throw new IllegalStateException("no allPolygons loaded");
            }

            return allPolygons;
        }

        /**
         * Returns null for an unknown name or before load has run.
         */
        public Group getPlacemarkGroup(String name) {
            return placemarkGroups.get(name);
        }

        public ArrayList<Group> getAllPlacemarkGroups() {
            if (allPlacemarkGroups == null) {
                throw new IllegalStateException("load() method not yet called");
            }
            if (allPlacemarkGroups.size() == 0) {
                throw new IllegalStateException("no allPolygons loaded");
            }

            return allPlacemarkGroups;
        }

        /**
         * May run only once, since a second call finds allPolygons already set. The country list
         * must be non-empty, and fixRatio needs a transformer.
         */
        public Loader load() {
            if (allPolygons != null) {
                throw new IllegalStateException("load() method already called");
            }
            if (countries.size() == 0) {
                throw new IllegalStateException("no countries to load");
            }
            if (fixRatio && transformer == null) {
                throw new IllegalStateException("ratio can not be fixed if transformer is not specified");
            }

            HashSet<String> loadedPlacemarkNames = new HashSet<>();
            allPolygons = new ArrayList<>();
            allPlacemarkGroups = new ArrayList<>();
            placemarkGroups = new HashMap<>();
            // The bounds start at opposite infinities so the first coordinate seen sets both
            // minimum and maximum.
            minLon = Double.POSITIVE_INFINITY;
            minLat = Double.POSITIVE_INFINITY;
            maxLon = Double.NEGATIVE_INFINITY;
            maxLat = Double.NEGATIVE_INFINITY;

            for (Country c : countries) {
                // The resource is looked up relative to the Country class's package. A missing
                // file is reported on standard error and that country is skipped.
                InputStream inputStream = Country.class.getResourceAsStream(c.fileName);
                if (inputStream == null) {
                    System.err.println("Could not load country: " + c + ", please include the required jar file");
                    continue;
                }
                ArrayList<KmlPlacemark> placemarks = KmlStAxParser.parse(inputStream);
                // Placemarks are processed last to first, so the first placemark in the file ends
                // up last among the children and is drawn on top.
                for (int i = placemarks.size() - 1; i >= 0; i--) { // In reverse order
                    KmlPlacemark kp = placemarks.get(i);
                    // Every parsed name is recorded, including unselected ones, so the final check
                    // only warns about styles whose names appear in no loaded file.
                    loadedPlacemarkNames.add(kp.name);
                    HashSet<String> selection = selectOnly.get(c);
                    if (selection == null || selection.contains(kp.name)) {
                        PlacemarkStyle kpStyle = styles.get(kp.name);
                        PlacemarkStyle style = kpStyle != null ? kpStyle : defaultStyle;
                        // Each attribute is resolved on its own: a style that sets only the fill
                        // colour still takes its stroke colour and width from the KML.
                        Color fillColor = (style.fillColor != null) ? style.fillColor : kp.kmlStyle.fillColor;
                        Color strokeColor = (style.strokeColor != null) ? style.strokeColor : kp.kmlStyle.strokeColor;
                        double strokeWidth = (style.strokeWidth != null) ? style.strokeWidth : kp.kmlStyle.strokeWidth;
                        Group placemarkGroup = new Group();
                        ArrayList<LorgFxPolygon> placemarkPolygons = new ArrayList<>();
                        for (ArrayList<LatLon> latLonList : kp.latLonLists) {
                            LorgFxPolygon polygon = new LorgFxPolygon();
                            for (LatLon latLon : latLonList) {
                                // Points are stored as x then y, with longitude as x and latitude
                                // as y.
                                polygon.getMapPoints().addAll(latLon.lon, latLon.lat);
                                // Bounds are only tracked when needed for the ratio fix.
                                if (fixRatio) {
                                    minLon = Math.min(minLon, latLon.lon);
                                    minLat = Math.min(minLat, latLon.lat);
                                    maxLon = Math.max(maxLon, latLon.lon);
                                    maxLat = Math.max(maxLat, latLon.lat);
                                }
                            }
                            allPolygons.add(polygon);
                            placemarkPolygons.add(polygon);
                            placemarkGroup.getChildren().add(polygon);
                            polygon.setFill(fillColor);
                            polygon.setStrokeWidth(strokeWidth);
                            polygon.setStroke(strokeColor);
                        }
                        placemarkGroups.put(kp.name, placemarkGroup);
                        allPlacemarkGroups.add(placemarkGroup);
                        if (style.hoverFillColor != null || style.hoverStrokeColor != null || style.hoverStrokeWidth != null) {
                            // The handlers capture this placemark's polygons and style, so
                            // entering any polygon of the group restyles all of its polygons
                            // together.
                            placemarkGroup.addEventFilter(MouseEvent.MOUSE_ENTERED, (event) -> {
                                for (int j = 0; j < placemarkPolygons.size(); j++) {
                                    LorgFxPolygon poly = placemarkPolygons.get(j);
                                    if (style.hoverFillColor != null) {
                                        poly.setFill(style.hoverFillColor);
                                    }
                                    if (style.hoverStrokeColor != null) {
                                        poly.setStroke(style.hoverStrokeColor);
                                    }
                                    if (style.hoverStrokeWidth != null) {
                                        poly.setStrokeWidth(style.hoverStrokeWidth);
                                    }
                                }
                            });
                            // Restores only the attributes the hover changed, using the values
                            // resolved at load time rather than the style's current fields.
                            placemarkGroup.addEventFilter(MouseEvent.MOUSE_EXITED, (event) -> {
                                for (int j = 0; j < placemarkPolygons.size(); j++) {
                                    LorgFxPolygon poly = placemarkPolygons.get(j);
                                    if (style.hoverFillColor != null) {
                                        poly.setFill(fillColor);
                                    }
                                    if (style.hoverStrokeColor != null) {
                                        poly.setStroke(strokeColor);
                                    }
                                    if (style.hoverStrokeWidth != null) {
                                        poly.setStrokeWidth(strokeWidth);
                                    }
                                }
                            });
                        }
                        if (style.tooltip) {
                            Tooltip.install(placemarkGroup, new Tooltip(kp.name));
                        }
                    }

                }
            }

            // Fix ratio distance (coordinates to loaded map)
            if (fixRatio) {
                double widthKm = LatLonUtils.distance(minLon, minLat, maxLon, minLat); // Distance on min and max longitude
                double heightKm = LatLonUtils.distance(minLon, minLat, minLon, maxLat); // Distance on min and max latitude
                double kmRatio = widthKm / heightKm;
                double coordRatio = (maxLon - minLon) / (maxLat - minLat);
                double ratio = kmRatio / coordRatio;
                transformer.setViewportMinMax(minLon, minLat, maxLon, maxLat);
                transformer.multiplyScalingFactors(ratio, -1);
            }
            if (transformer != null) {
                // Registers every loaded polygon with the transformer, including when fixRatio is
                // off.
                transformer.registerAll(allPolygons);
            }
            // At most one target is set, so the groups are added either to the pane or to the
            // group. With neither, they are only reachable through the getters.
            if (pane != null) {
                pane.getChildren().addAll(allPlacemarkGroups);
            } else if (group != null) {
                group.getChildren().addAll(allPlacemarkGroups);
            }

            // Warns about each registered style whose placemark name did not occur in any loaded
            // file.
            for (String name : styles.keySet()) {
                if (!loadedPlacemarkNames.contains(name)) {
                    System.err.println("No placemark with name '" + name + "' was loaded, defined style is not used");
                }
            }

            return this;
        }
    }
}

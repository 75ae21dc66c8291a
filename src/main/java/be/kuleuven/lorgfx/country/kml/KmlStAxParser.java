/*
 * Reads a KML document as a stream of StAX events and turns each Placemark into a KmlPlacemark.
 * The top-level loop hands the shared reader to parseStyle or parsePlacemark, and each of these
 * consumes events up to its own closing tag before control returns. Styles go into a map keyed by
 * "#" plus their id, and each placemark looks up its styleUrl in that map when its end tag is
 * reached. So a style is only found if it appears earlier in the document than the placemark that
 * names it. A stream error prints its stack trace and returns the placemarks gathered so far.
 */
package be.kuleuven.lorgfx.country.kml;

import be.kuleuven.lorgfx.country.Country;
import be.kuleuven.lorgfx.util.LatLon;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javafx.scene.paint.Color;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.EndElement;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

public class KmlStAxParser {

    /**
     * Element names are compared by local part only, so elements match whatever namespace prefix
     * the document uses.
     */
    private static final String STYLE = "Style";
    private static final String LINE_STYLE = "LineStyle";
    private static final String POLY_STYLE = "PolyStyle";
    private static final String WIDTH = "width";
    private static final String COLOR = "color";
    private static final String PLACEMARK = "Placemark";

    public static ArrayList<KmlPlacemark> parse(InputStream inputStream) {
        HashMap<String, KmlStyle> styles = new HashMap<>();
        ArrayList<KmlPlacemark> placemarks = new ArrayList<>();
        try {
            XMLInputFactory factory = XMLInputFactory.newInstance();
            // KML needs no DTDs or external entities
            factory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
            factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
            XMLEventReader reader = factory.createXMLEventReader(inputStream);

            // Only Style and Placemark start tags are acted on here; their nested content is
            // consumed by the sub-parsers and never reaches this loop.
            while (reader.hasNext()) {
                XMLEvent event = reader.nextEvent();
                switch (event.getEventType()) {
                    case XMLStreamConstants.START_ELEMENT:
                        StartElement startElement = event.asStartElement();
                        switch (startElement.getName().getLocalPart()) {
                            case STYLE:
                                String styleId = startElement.getAttributeByName(QName.valueOf("id")).getValue();
                                KmlStyle kmlStyle = parseStyle(reader, styleId);
                                // The "#" prefix makes the key equal the styleUrl text read in
                                // parsePlacemark, so id "red" is stored under "#red". A repeated
                                // id replaces the earlier style.
                                styles.put("#" + styleId, kmlStyle);
                                break;
                            case PLACEMARK:
                                // The map only holds the styles read so far, so the lookup in
                                // parsePlacemark sees only those.
                                placemarks.add(parsePlacemark(reader, styles));
                                break;
                        }
                        break;
                }
            }
        } catch (XMLStreamException e) {
            // A stream error ends parsing here, and the partial list is still returned below.
            e.printStackTrace();
        }

        return placemarks;
    }

    /**
     * Reads until the Style end tag. Colors absent from the element stay null, and an absent width
     * is KML's default of 1. It returns null if the stream ends first.
     */
    public static KmlStyle parseStyle(XMLEventReader reader, String styleId) throws XMLStreamException {
        Color strokeColor = null;
        Color fillColor = null;
        Double strokeWidth = null;

        while (reader.hasNext()) {
            XMLEvent event = reader.nextEvent();
            switch (event.getEventType()) {
                case XMLStreamConstants.START_ELEMENT:
                    StartElement startElement = event.asStartElement();
                    // LineStyle and PolyStyle each hand off to nextStartElement, which walks only
                    // their children. Any other element under Style, such as IconStyle together
                    // with its own color child, matches no case and is ignored.
                    switch (startElement.getName().getLocalPart()) {
                        case LINE_STYLE:
                            startElement = nextStartElement(reader, LINE_STYLE);
                            while (startElement != null) {
                                switch (startElement.getName().getLocalPart()) {
                                    case WIDTH:
                                        // getElementText consumes through the child's end tag, so
                                        // the next nextStartElement call starts at its sibling.
                                        // Non-numeric text throws NumberFormatException, which
                                        // parse does not catch.
                                        strokeWidth = Double.valueOf(reader.getElementText());
                                        break;
                                    case COLOR:
                                        strokeColor = kmlColor(reader.getElementText());
                                        break;
                                }
                                startElement = nextStartElement(reader, LINE_STYLE);
                            }
                            break;
                        case POLY_STYLE:
                            // In this loop the break leaves the while loop at the first color. The
                            // remaining PolyStyle children and its end tag are then passed over by
                            // the outer loop, which reacts only to LineStyle, PolyStyle and the
                            // Style end tag.
                            startElement = nextStartElement(reader, POLY_STYLE);
                            while (startElement != null) {
                                if (startElement.getName().getLocalPart().equals(COLOR)) {
                                    fillColor = kmlColor(reader.getElementText());
                                    break;
                                }
                                startElement = nextStartElement(reader, POLY_STYLE);
                            }
                            break;
                    }
                    break;
                // End tags of LineStyle, PolyStyle or ignored children fall through; only the
                // Style end tag finishes the style.
                case XMLStreamConstants.END_ELEMENT:
                    EndElement endElement = event.asEndElement();
                    if (endElement.getName().getLocalPart().equals(STYLE)) {
                        return new KmlStyle(styleId, strokeWidth == null ? 1.0 : strokeWidth, strokeColor, fillColor);
                    }
                    break;
            }
        }
        return null;
    }

    /**
     * KML writes a color as aabbggrr, while Color.web takes rrggbbaa: "ff0000ff" is opaque red.
     */
    private static Color kmlColor(String abgr) {
        // The text must have at least eight characters. For "7f00ff00" the rebuilt string is
        // "00ff007f", which is green at alpha 0x7f.
        return Color.web(abgr.substring(6, 8) + abgr.substring(4, 6) + abgr.substring(2, 4) + abgr.substring(0, 2));
    }

    /**
     * Returns the next start element before the named end tag, skipping text, comments and other
     * end tags. It returns null at that end tag or when the stream runs out. Any start element
     * counts, so a grandchild is returned just as a child is.
     */
    private static StartElement nextStartElement(XMLEventReader reader, String endElementName) throws XMLStreamException {
        while (reader.hasNext()) {
            XMLEvent event = reader.nextEvent();
            switch (event.getEventType()) {
                case XMLStreamConstants.START_ELEMENT:
                    return event.asStartElement();
                case XMLStreamConstants.END_ELEMENT:
                    EndElement endElement = event.asEndElement();
                    if (endElement.getName().getLocalPart().equals(endElementName)) {
                        return null;
                    }
                    break;
            }
        }
        return null;
    }

    /**
     * Name, description and styleUrl keep the last value seen inside the placemark. If the stream
     * ends before the Placemark end tag, this returns null and parse adds that null to its list.
     */
    private static KmlPlacemark parsePlacemark(XMLEventReader reader, HashMap<String, KmlStyle> styles) throws XMLStreamException {
        String name = null;
        String description = null;
        String styleUrl = null;
        ArrayList<ArrayList<LatLon>> latLonLists = new ArrayList<>();

        while (reader.hasNext()) {
            XMLEvent event = reader.nextEvent();
            switch (event.getEventType()) {
                case XMLStreamConstants.START_ELEMENT:
                    StartElement startElement = event.asStartElement();
                    switch (startElement.getName().getLocalPart()) {
                        case "name":
                            name = reader.getElementText();
                            break;
                        case "description":
                            description = reader.getElementText();
                            break;
                        case "styleUrl":
                            styleUrl = reader.getElementText();
                            break;
                        case "coordinates":
                            // Each coordinates element becomes its own list in document order, so
                            // the separate boundaries of a multi-part shape stay apart.
                            latLonLists.add(parseLatLons(reader.getElementText()));
                            break;
                    }
                    break;
                case XMLStreamConstants.END_ELEMENT:
                    EndElement endElement = event.asEndElement();
                    if (endElement.getName().getLocalPart().equals(PLACEMARK)) {
                        // HashMap.get returns null both for an unknown styleUrl and for a
                        // placemark that had no styleUrl.
                        return new KmlPlacemark(name, description, styles.get(styleUrl), latLonLists);
                    }
                    break;
            }
        }
        return null;
    }

    /**
     * "lon,lat[,alt]" tuples separated by any whitespace, longitude first as KML orders it, so the
     * second value is passed first. "4.35,50.85,0" gives LatLon(50.85, 4.35).
     */
    private static ArrayList<LatLon> parseLatLons(String str) {
        ArrayList<LatLon> latLons = new ArrayList<>();
        // The trim keeps leading whitespace from producing an empty first token. Blank input
        // splits to a single "", which the isEmpty check skips, giving an empty list.
        for (String llStr : str.trim().split("\\s+")) {
            if (!llStr.isEmpty()) {
                String[] split = llStr.split(",");
                // Any altitude value is read past and dropped. A tuple without a comma has no
                // second value to read.
                latLons.add(new LatLon(Double.parseDouble(split[1]), Double.parseDouble(split[0])));
            }
        }
        return latLons;
    }

    /**
     * Maps a StAX event constant to its name, so START_ELEMENT gives "START_ELEMENT". Constants
     * not listed, such as NAMESPACE, give the default text with the number appended.
     */
    public static final String getEventTypeString(int eventType) {
        switch (eventType) {
            case XMLEvent.START_ELEMENT:
                return "START_ELEMENT";
            case XMLEvent.END_ELEMENT:
                return "END_ELEMENT";
            case XMLEvent.PROCESSING_INSTRUCTION:
                return "PROCESSING_INSTRUCTION";
            case XMLEvent.CHARACTERS:
                return "CHARACTERS";
            case XMLEvent.COMMENT:
                return "COMMENT";
            case XMLEvent.START_DOCUMENT:
                return "START_DOCUMENT";
            case XMLEvent.END_DOCUMENT:
                return "END_DOCUMENT";
            case XMLEvent.ENTITY_REFERENCE:
                return "ENTITY_REFERENCE";
            case XMLEvent.ATTRIBUTE:
                return "ATTRIBUTE";
            case XMLEvent.DTD:
                return "DTD";
            case XMLEvent.CDATA:
                return "CDATA";
            case XMLEvent.SPACE:
                return "SPACE";
            default:
                return "UNKNOWN_EVENT_TYPE , " + eventType;
        }
    }

    /**
     * Loads Belgium_1.kml relative to the Country class's package and parses it, discarding the
     * result.
     */
    public static void main(String[] args) {
        new KmlStAxParser();
        parse(Country.class.getResourceAsStream("Belgium_1.kml"));
    }

}

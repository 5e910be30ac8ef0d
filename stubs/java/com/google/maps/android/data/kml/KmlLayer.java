// Stand-in for the maps utility KML layer: reads the LineString routes of a raw KML resource.
package com.google.maps.android.data.kml;

import android.content.Context;
import android.util.Xml;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps only LineString coordinates, whereas the real layer also reads points, polygons, styles
 * and other KML content.
 */
public class KmlLayer {
    private final GoogleMap map;
    private final List<List<LatLng>> lines = new ArrayList<List<LatLng>>();

    public KmlLayer(GoogleMap map, int rawResId, Context context)
            throws XmlPullParserException, IOException {
        this.map = map;
        InputStream in = context.getResources().openRawResource(rawResId);
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, null);
            int lineStringDepth = 0;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT;
                    event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    String name = localName(parser.getName());
                    if ("LineString".equals(name)) {
                        lineStringDepth++;
                    } else if ("coordinates".equals(name) && lineStringDepth > 0) {
                        lines.add(parseCoordinates(parser.nextText(), parser));
                    }
                } else if (event == XmlPullParser.END_TAG
                        && "LineString".equals(localName(parser.getName()))) {
                    lineStringDepth--;
                }
            }
        } finally {
            in.close();
        }
    }

    /**
     * Only records each line on the stub map, while the real layer draws its placemarks as map
     * shapes.
     */
    public void addLayerToMap() {
        for (List<LatLng> line : lines) {
            map.addRouteLine(line);
        }
    }

    private static String localName(String name) {
        int colon = name.indexOf(':');
        return colon < 0 ? name : name.substring(colon + 1);
    }

    /** Reads whitespace-separated "lon,lat[,alt]" tuples. */
    private static List<LatLng> parseCoordinates(String text, XmlPullParser parser)
            throws XmlPullParserException {
        List<LatLng> points = new ArrayList<LatLng>();
        for (String tuple : text.trim().split("\\s+")) {
            if (tuple.isEmpty()) {
                continue;
            }
            String[] parts = tuple.split(",");
            try {
                if (parts.length < 2) {
                    throw new NumberFormatException("missing latitude");
                }
                points.add(new LatLng(Double.parseDouble(parts[1]), Double.parseDouble(parts[0])));
            } catch (NumberFormatException e) {
                throw new XmlPullParserException("Bad KML coordinate \"" + tuple + "\"", parser, e);
            }
        }
        return points;
    }
}

package com.velviza.map;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.gMap.GMapIntegration;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Asks the maps directions service (XML output) for a route between two points, and reads the
 * route's distance text and its points from the answer.
 */
public class GMapV2Direction {

    /**
     * Fetches the route. The key is chosen as GetCoordinates does: the integration's key for the
     * "MapViewFragment" caller when one is configured, else the app's key.
     *
     * @return the directions document, or null when the request fails.
     */
    public Document getDocument(Context context, LatLng start, LatLng end, String mode, String isFrom) {
        String apiKey = context.getResources().getString(R.string.map_api_key_part_1)
                .concat(context.getResources().getString(R.string.map_api_key_part_2));
        if ("MapViewFragment".equals(isFrom)) {
            GMapIntegration gMapIntegration = DefaultConstants.getDefaultConstantsInstance().getGmapIntegration();
            if (gMapIntegration != null) {
                apiKey = gMapIntegration.getGmapApiKey();
            }
        }
        String requestUrl = context.getResources().getString(R.string.url_string_maps_directions)
                + "origin=" + start.latitude + "," + start.longitude
                + "&destination=" + end.latitude + "," + end.longitude
                + "&sensor=false&units=metric&mode=" + mode + "&key=" + apiKey;
        try {
            HttpsURLConnection connection = (HttpsURLConnection) new URL(requestUrl).openConnection();
            connection.setConnectTimeout(1000 * 120);
            InputStream inputStream = connection.getInputStream();
            try {
                return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(inputStream);
            } finally {
                inputStream.close();
                connection.disconnect();
            }
        } catch (Exception e) {
            Log.d("GMapV2Direction", "getDocument: " + e.getMessage());
        }
        return null;
    }

    /**
     * @return the text of the route's total distance (the last distance of the answer), or "" when
     *         there is none.
     */
    public String getDistanceText(Document doc) {
        if (doc == null) {
            return "";
        }
        NodeList distances = doc.getElementsByTagName("distance");
        if (distances.getLength() == 0) {
            return "";
        }
        Element distance = (Element) distances.item(distances.getLength() - 1);
        NodeList texts = distance.getElementsByTagName("text");
        return texts.getLength() > 0 ? texts.item(0).getTextContent() : "";
    }

    /**
     * @return the points of the route: for each step its start, its decoded polyline and its end.
     */
    public ArrayList<LatLng> getDirection(Document doc) {
        ArrayList<LatLng> points = new ArrayList<>();
        NodeList steps = doc.getElementsByTagName("step");
        for (int i = 0; i < steps.getLength(); i++) {
            Element step = (Element) steps.item(i);
            points.add(getLatLng((Element) step.getElementsByTagName("start_location").item(0)));
            Element polyline = (Element) step.getElementsByTagName("polyline").item(0);
            points.addAll(decodePoly(polyline.getElementsByTagName("points").item(0).getTextContent()));
            points.add(getLatLng((Element) step.getElementsByTagName("end_location").item(0)));
        }
        return points;
    }

    private LatLng getLatLng(Element location) {
        double lat = Double.parseDouble(location.getElementsByTagName("lat").item(0).getTextContent());
        double lng = Double.parseDouble(location.getElementsByTagName("lng").item(0).getTextContent());
        return new LatLng(lat, lng);
    }

    /**
     * Decodes an encoded polyline: each coordinate is a zig-zag signed delta in 1e-5 degrees,
     * written in 5-bit chunks offset by 63, with 0x20 marking that another chunk follows.
     */
    private ArrayList<LatLng> decodePoly(String encoded) {
        ArrayList<LatLng> poly = new ArrayList<>();
        int index = 0;
        int lat = 0;
        int lng = 0;
        while (index < encoded.length()) {
            int[] result = new int[2];
            for (int c = 0; c < 2; c++) {
                int shift = 0;
                int value = 0;
                int b;
                do {
                    b = encoded.charAt(index++) - 63;
                    value |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                result[c] = (value & 1) != 0 ? ~(value >> 1) : (value >> 1);
            }
            lat += result[0];
            lng += result[1];
            poly.add(new LatLng(lat / 1E5, lng / 1E5));
        }
        return poly;
    }
}

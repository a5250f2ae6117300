/*
 * Builds request URLs for two remote services and hands each to WebClientService, returning the
 * JSONObject that its retrieveData yields. Location-based calls first turn a LatLng into a grid
 * reference via GeoCoordinateConverter and keep only the text before its first space as a path
 * segment. Scene checks add a year and week to that segment, while the NDVI call posts a body
 * built by the caller. A static helper turns an encoded polyline into its bounding box.
 */
package dorneza.com.visorsigpac.data.nvdiTeledeteccion;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.maps.android.PolyUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SentinelServiceClient {

    public static final String URL_BASE_CANVAS = "https://canvas-api.example/production/";
    public static final String URL_BASE_SENTINEL = "https://sentinel-api.example/production/sentinel/";

    public JSONObject getDisponibilidad(LatLng location) {
        GeoCoordinateConverter geoConverter = GeoCoordinateConverter.getInstance();
        String mgrs = geoConverter.latLon2MGRS(location.latitude, location.longitude);
        // Only the leading token is sent, so this gives the same result as calling the String
        // overload with that token.
        return getDisponibilidad(mgrs.split(" ")[0]);
    }

    public JSONObject getDisponibilidad(String mgrs) {
        String urlStr = URL_BASE_SENTINEL + "disponibilidad/" + mgrs;

        WebClientService service = new WebClientService("GET", urlStr, null);
        return service.retrieveData();
    }

    public JSONObject checkScene(LatLng location, int year, int isoWeek) {
        GeoCoordinateConverter geoConverter = GeoCoordinateConverter.getInstance();
        String mgrs = geoConverter.latLon2MGRS(location.latitude, location.longitude);
        String mgrsStr = mgrs.split(" ")[0];

        String urlStr = URL_BASE_SENTINEL + "checkscene/" + mgrsStr + "/" + year + "/" + isoWeek;

        WebClientService service = new WebClientService("GET", urlStr, null);
        JSONObject response = service.retrieveData();

        // The year, week and token are written into the response so the caller can tell which
        // scene the answer belongs to; a JSONException is printed and the response is still
        // returned.
        try {
            response.put("year", year);
            response.put("week", isoWeek);
            response.put("mgrsstr", mgrsStr);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return response;
    }

    public JSONObject checkScene(LatLng location, Date date) {
        GeoCoordinateConverter geoConverter = GeoCoordinateConverter.getInstance();
        String mgrs = geoConverter.latLon2MGRS(location.latitude, location.longitude);
        String mgrsStr = mgrs.split(" ")[0];

        // The service's weeks are ISO weeks, so ISO week rules (Locale.ITALY) apply whatever the
        // device's locale.
        Calendar calendar = Calendar.getInstance(Locale.ITALY);
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        int isoWeek = calendar.get(Calendar.WEEK_OF_YEAR);

        String urlStr = URL_BASE_SENTINEL + "checkscene/" + mgrsStr + "/" + year + "/" + isoWeek;
        WebClientService service = new WebClientService("GET", urlStr, null);

        // Unlike the year/week overload, the response comes back without year, week or token
        // added.
        return service.retrieveData();
    }

    public JSONObject getNDVI(JSONObject body) {
        String urlStr = URL_BASE_CANVAS + "teledeteccionappvid";
        // The body is sent unchanged as the POST payload.
        WebClientService service = new WebClientService("POST", urlStr, body);

        return service.retrieveData();
    }

    public static LatLngBounds getBoundsFromPath(String path) {
        List<LatLng> positions = PolyUtil.decode(path);
        LatLngBounds.Builder builder = LatLngBounds.builder();
        // Each decoded point widens the box; an empty path includes no point, and build() then
        // throws IllegalStateException.
        for (LatLng position : positions) {
            builder.include(position);
        }
        return builder.build();
    }

}

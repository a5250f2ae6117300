package dorneza.com.visorsigpac.data.nvdiTeledeteccion;

import org.locationtech.proj4j.BasicCoordinateTransform;
import org.locationtech.proj4j.CRSFactory;
import org.locationtech.proj4j.CoordinateReferenceSystem;
import org.locationtech.proj4j.ProjCoordinate;

import java.util.Locale;

/**
 * Converts WGS84 latitude and longitude to an MGRS reference such as "30TVK 40291 74254": zone,
 * latitude band and 100 km square (the Sentinel-2 tile), then easting and northing in metres
 * within the square. The UTM step is done by proj4j.
 */
public class GeoCoordinateConverter {

    private static final String BANDS = "CDEFGHJKLMNPQRSTUVWXX";
    private static final String[] COLUMNS = {"ABCDEFGH", "JKLMNPQR", "STUVWXYZ"};
    private static final String ROWS = "ABCDEFGHJKLMNPQRSTUV";

    private static GeoCoordinateConverter instance;

    private final CRSFactory crsFactory = new CRSFactory();
    private final CoordinateReferenceSystem wgs84 = crsFactory.createFromParameters("WGS84", "+proj=longlat +datum=WGS84 +no_defs");

    public static synchronized GeoCoordinateConverter getInstance() {
        if (instance == null) {
            instance = new GeoCoordinateConverter();
        }
        return instance;
    }

    /**
     * Valid for latitudes from -80 to 84, where UTM applies.
     */
    public String latLon2MGRS(double lat, double lon) {
        int zone = (int) Math.floor((lon + 180) / 6) + 1;
        if (zone > 60) zone = 60;
        // Exceptions of the UTM grid: south-west Norway and Svalbard.
        if (lat >= 56 && lat < 64 && lon >= 3 && lon < 12) zone = 32;
        if (lat >= 72 && lat < 84) {
            if (lon >= 0 && lon < 9) zone = 31;
            else if (lon >= 9 && lon < 21) zone = 33;
            else if (lon >= 21 && lon < 33) zone = 35;
            else if (lon >= 33 && lon < 42) zone = 37;
        }
        char band = BANDS.charAt(Math.max(0, Math.min(20, (int) Math.floor((lat + 80) / 8))));

        CoordinateReferenceSystem utm = crsFactory.createFromParameters("UTM" + zone,
                "+proj=utm +zone=" + zone + (lat < 0 ? " +south" : "") + " +datum=WGS84 +units=m +no_defs");
        ProjCoordinate xy = new ProjCoordinate();
        new BasicCoordinateTransform(wgs84, utm).transform(new ProjCoordinate(lon, lat), xy);
        long easting = (long) Math.floor(xy.x);
        long northing = (long) Math.floor(xy.y);

        // The column letters repeat every three zones; the row letters start at F in even zones.
        char column = COLUMNS[(zone - 1) % 3].charAt((int) (easting / 100000) - 1);
        char row = ROWS.charAt((int) ((northing / 100000 + (zone % 2 == 0 ? 5 : 0)) % 20));

        return String.format(Locale.US, "%02d%c%c%c %05d %05d", zone, band, column, row,
                easting % 100000, northing % 100000);
    }
}

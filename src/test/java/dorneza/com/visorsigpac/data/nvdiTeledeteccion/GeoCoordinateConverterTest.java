package dorneza.com.visorsigpac.data.nvdiTeledeteccion;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GeoCoordinateConverterTest {

    /** References to the metre as GeographicLib's GeoConvert gives them. */
    @Test
    public void latLonGivesTheMgrsOfEachZoneAndBand() {
        GeoCoordinateConverter c = GeoCoordinateConverter.getInstance();
        assertEquals("30TXM 46592 45148", c.latLon2MGRS(41.9447, -1.2315));   // the stand-in's municipality
        assertEquals("56HLH 34900 52288", c.latLon2MGRS(-33.8568, 151.2153)); // south, far east
        assertEquals("17NQA 78265 55318", c.latLon2MGRS(0.5, -78.5));         // just north of the equator
        assertEquals("17MQV 78265 44681", c.latLon2MGRS(-0.5, -78.5));        // just south of it
        assertEquals("32VKN 97230 00510", c.latLon2MGRS(60.39, 5.32));        // Norway: zone 32, not 31
        assertEquals("33XWG 14813 83004", c.latLon2MGRS(78.22, 15.65));       // Svalbard: zone 33
        assertEquals("24XVT 87362 72385", c.latLon2MGRS(83.5, -40));          // band X reaches 84
        assertEquals("19CDM 79656 74046", c.latLon2MGRS(-79.5, -70));         // band C, the southmost
    }
}

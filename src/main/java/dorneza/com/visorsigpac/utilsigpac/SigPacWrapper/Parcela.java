/*
 * Holds one parcel as the GeoJSON reader builds it: an id, a polygon whose elements are Double[][]
 * rings of x, y pairs, and attributes keyed by upper-case property names. The getters return the
 * stored objects themselves, so changes made through them alter this parcel.
 */
package dorneza.com.visorsigpac.utilsigpac.SigPacWrapper;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Parcela {


    private String id;
    private Object[] polygon;
    private HashMap<String,Object> atributos;
    private JSONArray coordinates;
    private JSONObject properties;



    public Parcela(String id,Object[] polygon,HashMap atributos){
        this.id = id;
        this.polygon = polygon;
        this.atributos = atributos;
    }

    public Object[] getPolygon() {
        return polygon;
    }

    public HashMap<String, Object> getAtributos() {
        return atributos;
    }

    public String getId() {
        return id;
    }
}

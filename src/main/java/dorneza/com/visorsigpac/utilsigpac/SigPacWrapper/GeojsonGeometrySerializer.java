/*
 * Turns a GeoJSON feature collection into a list of Parcela objects. Both constructors leave a
 * JSONObject in data. readFeatures then walks its "features" array in order and hands each feature
 * to readEntity, which copies the properties under upper-case keys and converts the polygon rings.
 * Any missing or wrongly typed member makes the org.json getters throw JSONException, which
 * propagates to the caller.
 */
package dorneza.com.visorsigpac.utilsigpac.SigPacWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeojsonGeometrySerializer {
    private String[] attributenames = new String[]{"PROVINCIA","MUNICIPIO","AGREGADO","ZONA","POLIGONO","PARCELA","DN_SURFACE"};

    private String content;
    private JSONObject data;

    public GeojsonGeometrySerializer(String content) throws JSONException {
        this.content = content;
        data = new JSONObject(content);

    }
    public GeojsonGeometrySerializer(JSONObject data){
        this.data = data;
    }

    /**
     * The output keeps the array order; an empty features array gives an empty list, and a single
     * bad feature aborts the whole read.
     */
    public ArrayList<Parcela> readFeatures() throws JSONException {
        ArrayList<Parcela> features = new ArrayList<>();
        JSONArray array =  data.getJSONArray("features");
        for(int i = 0; i < array.length();i++){
            JSONObject entity = array.getJSONObject(i);
            features.add(readEntity(entity));
        }
        return features;
    }
    private Parcela readEntity(JSONObject entity) throws JSONException {
        HashMap<String,Object> attr  = new HashMap<>();
        Iterator<String> keys = entity.getJSONObject("properties").keys();
        while(keys.hasNext()){
            String key = keys.next();
            // Keys are upper-cased, so "provincia" and "PROVINCIA" collide, and whichever the
            // iterator yields last wins.
            attr.put(key.toUpperCase(), entity.getJSONObject("properties").get(key));
        }
        // The rings become the Double[][] point arrays that the Parcela readers expect.
        JSONArray rings = entity.getJSONObject("geometry").getJSONArray("coordinates");
        Object[] polygon = new Object[rings.length()];
        for(int r = 0; r < rings.length(); r++){
            JSONArray ring = rings.getJSONArray(r);
            // Only the first two numbers of each position are kept, so a third coordinate is
            // dropped; the coordinates must be rings of positions, so an extra nesting level makes
            // getDouble throw.
            Double[][] points = new Double[ring.length()][2];
            for(int p = 0; p < ring.length(); p++){
                points[p][0] = ring.getJSONArray(p).getDouble(0);
                points[p][1] = ring.getJSONArray(p).getDouble(1);
            }
            polygon[r] = points;
        }
        // A feature without an "id" member throws here, after its geometry has already been
        // converted.
        return new Parcela(entity.getString("id"), polygon, attr);
    }
}

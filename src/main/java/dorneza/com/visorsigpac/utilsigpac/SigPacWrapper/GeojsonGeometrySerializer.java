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
     * Expects a top-level "features" array and returns one Parcela per entry, in array order. A
     * missing key or malformed feature throws, so no partial list is returned.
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
            // Keys are upper-cased, so attributes must be looked up by upper-case names; two keys
            // differing only in case collapse into one entry.
            attr.put(key.toUpperCase(), entity.getJSONObject("properties").get(key));
        }
        return new Parcela(entity.getString("id"), (Object[]) entity.getJSONObject("geometry").get("coordinates"),attr);
    }
}

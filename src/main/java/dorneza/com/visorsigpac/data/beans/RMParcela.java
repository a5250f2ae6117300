/*
 * A plot that Realm stores, keyed by its string id. exportToJSON writes all eight fields as a
 * JSONObject. toFbParcela turns it back into the Firestore bean. The fields are public and also
 * have plain accessors, which exportToJSON uses for reading.
 */
package dorneza.com.visorsigpac.data.beans;

import com.google.gson.Gson;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plot stored in Realm. All fields mirror FbParcela, whose id is the Firestore document id.
 */
public class RMParcela extends RealmObject {
    /**
     * Realm key, so only one row can hold a given id; it is a String, unlike the Integer key of
     * RMDiarioParcela.
     */
    @PrimaryKey
    public String id;
    public String alias;
    public String path;
    public String tipo;
    public String params;
    public String provincia;
    public String municipio;
    public String color;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public String getProvincia() {
        return provincia;
    }

    public void setProvincia(String provincia) {
        this.provincia = provincia;
    }

    public String getMunicipio() {
        return municipio;
    }

    public void setMunicipio(String municipio) {
        this.municipio = municipio;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    /**
     * Under org.json, putting a null value removes the key, so a null field gives no key at all.
     * For example, a plot with a null alias and a null color exports six keys rather than eight.
     * params and path are copied as stored text, with no parsing.
     */
    public JSONObject exportToJSON() throws JSONException {
        JSONObject parcelaJSON=new JSONObject();
        parcelaJSON.put("id",this.getId());
        parcelaJSON.put("alias",this.getAlias());
        parcelaJSON.put("path",this.getPath());
        parcelaJSON.put("params",this.getParams());
        parcelaJSON.put("provincia",this.getProvincia());
        parcelaJSON.put("municipio",this.getMunicipio());
        parcelaJSON.put("tipo",this.getTipo());
        parcelaJSON.put("color",this.getColor());
        return parcelaJSON;

    }

    /**
     * Gson copies fields matched by name. The id goes to FbParcela's @DocumentId field, which
     * Firestore keeps as the document id rather than as data.
     */
    public FbParcela toFbParcela() {
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(this), FbParcela.class);
    }
}

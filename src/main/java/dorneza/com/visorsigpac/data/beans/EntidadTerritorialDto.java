/*
 * Holds a named territorial entity with an optional plot id and a map bounding box. The JSON
 * constructor reads nombre and codigo, reads dn_pk only when it is present, and builds the bounds
 * from the x1/y1 and x2/y2 corners. The name-only constructor leaves the other fields null for the
 * setters to fill.
 */
package dorneza.com.visorsigpac.data.beans;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import org.json.JSONException;
import org.json.JSONObject;

public class EntidadTerritorialDto {

    private String nombre;
    private String codigo;
    private String idParcela;
    private LatLngBounds limites;

    public EntidadTerritorialDto(String nombre) {
        this.nombre = nombre;
    }

    public EntidadTerritorialDto(JSONObject jsonObject) {
        // Fields are set in order, so a JSONException part way leaves the earlier ones filled and
        // the rest null. For example, a missing codigo keeps nombre but leaves codigo and limites
        // null, and the exception is only printed.
        try {
            this.nombre=jsonObject.getString("nombre");
            this.codigo=jsonObject.getString("codigo");
            if(jsonObject.has("dn_pk"))
                this.idParcela=jsonObject.getString("dn_pk");

            this.limites=generaLimitesFromJson(jsonObject);


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private LatLngBounds generaLimitesFromJson(JSONObject jsonObject) throws JSONException {
        // y values become latitudes and x values longitudes, because LatLng takes latitude first;
        // the (x1, y1) pair is the southwest corner.
        LatLng southwest= new LatLng(jsonObject.getDouble("y1"),jsonObject.getDouble("x1"));
        LatLng northeast= new LatLng(jsonObject.getDouble("y2"),jsonObject.getDouble("x2"));

        return new LatLngBounds(southwest,northeast);
    }

    public String getIdParcela() {
        return idParcela;
    }

    public void setIdParcela(String idParcela) {
        this.idParcela = idParcela;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public LatLngBounds getLimites() {
        return limites;
    }

    public void setLimites(LatLngBounds limites) {
        this.limites = limites;
    }
}

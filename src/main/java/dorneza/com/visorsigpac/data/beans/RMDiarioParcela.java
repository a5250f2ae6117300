/*
 * A diary entry that Realm stores, keyed by id and indexed on elemento. exportToJson writes it out
 * as a JSONObject that leaves out empty optional fields. toFirebase copies it into FbDiario
 * through a Gson round trip, the reverse of FbDiario.toRMDiarioParcela, so fields whose names
 * match in both classes carry across in both directions.
 */
package dorneza.com.visorsigpac.data.beans;

import com.google.gson.Gson;

import io.realm.RealmObject;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class RMDiarioParcela extends RealmObject implements Serializable {
    /**
     * Realm key: every stored entry needs its own id.
     */
    @PrimaryKey
    private Integer id;
    private String favoritoid;
    private String actividad;
    private String unidad;
    private double cantidad;
    private String detalle;
    private String cultivo;
    private long timestamp;
    /**
     * Indexed so that Realm queries filtering on elemento can use the index.
     */
    @Index
    private String elemento;
    private Float afectado;

    /**
     * Under org.json, putting a null value removes the key, so a null favoritoid, actividad,
     * unidad, elemento or id produces no key rather than a JSON null. A NaN or infinite cantidad
     * makes put throw JSONException. For example, detalle "" and cultivo null produce neither key.
     */
    public JSONObject exportToJson() throws JSONException {
        JSONObject json=new JSONObject();

        json.put("favoritoid",this.getFavoritoid());
        json.put("actividad",this.getActividad());
        json.put("unidad",this.getUnidad());
        json.put("timestamp",this.getTimestamp());
        json.put("cantidad",this.getCantidad());
        json.put("elemento",this.getElemento());
        json.put("id",this.getId());
        if(this.getDetalle()!=null && !this.getDetalle().isEmpty())
            json.put("detalle",this.getDetalle());
        if(this.getCultivo()!=null && !this.getCultivo().isEmpty())
            json.put("cultivo",this.getCultivo());
        // afectado is written whenever it is non-null, for example 2.5f as the number 2.5.
        if(this.getAfectado()!=null && !this.getAfectado().toString().isEmpty())
            json.put("afectado",this.getAfectado());

        return json;
    }

    public String getActividad() {
        return actividad;
    }

    public void setActividad(String actividad) {
        this.actividad = actividad;
    }

    public String getFavoritoid() {
        return favoritoid;
    }

    public void setFavoritoid(String favoritoid) {
        this.favoritoid = favoritoid;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public double getCantidad() {
        return cantidad;
    }

    public void setCantidad(double cantidad) {
        this.cantidad = cantidad;
    }

    public String getElemento() {
        return elemento;
    }

    public void setElemento(String elemento) {
        this.elemento = elemento;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getUnidad() {
        return unidad;
    }

    public void setUnidad(String unidad) {
        this.unidad = unidad;
    }

    public String getDetalle() {
        return detalle;
    }

    public void setDetalle(String detalle) {
        this.detalle = detalle;
    }

    public String getCultivo() {
        return cultivo;
    }

    public void setCultivo(String cultivo) {
        this.cultivo = cultivo;
    }

    public Float getAfectado() {
        return afectado;
    }

    public void setAfectado(Float afectado) {
        this.afectado = afectado;
    }

    public FbDiario toFirebase() {
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(this),FbDiario.class);
    }
}

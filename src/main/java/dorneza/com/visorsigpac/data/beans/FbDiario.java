/*
 * Serializable diary entry with public fields; toRMDiarioParcela turns it into the Realm model by
 * a Gson round trip that matches fields by name.
 */
package dorneza.com.visorsigpac.data.beans;

import com.google.gson.Gson;

import java.io.Serializable;

public class FbDiario implements Serializable {
    public Integer id;
    public String favoritoid;
    public String actividad;
    public String unidad;
    public double cantidad;
    public String detalle;
    public String cultivo;
    public long timestamp;
    public String elemento;
    public Float afectado;


    public RMDiarioParcela toRMDiarioParcela() {
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(this),RMDiarioParcela.class);
    }
}

package dorneza.com.visorsigpac.data.beans;

import com.google.gson.Gson;

import java.io.Serializable;

public class FbParcela implements Serializable {

    public String alias;
    public String path;
    public String tipo;
    public String params;
    public String provincia;
    public String municipio;
    public String color;

    /**
     * This class has no id field, so the RMParcela built here always has a null id.
     */
    public RMParcela toRMParcela() {
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(this),RMParcela.class);
    }
}

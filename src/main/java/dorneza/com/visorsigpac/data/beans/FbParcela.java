package dorneza.com.visorsigpac.data.beans;

import com.google.firebase.firestore.DocumentId;
import com.google.gson.Gson;

import java.io.Serializable;

public class FbParcela implements Serializable {

    @DocumentId
    public String id;

    public String alias;
    public String path;
    public String tipo;
    public String params;
    public String provincia;
    public String municipio;
    public String color;

    /**
     * The id is the Firestore document id, so the RMParcela built here keeps it.
     */
    public RMParcela toRMParcela() {
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(this),RMParcela.class);
    }
}

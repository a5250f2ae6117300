/*
 * Sets up process-wide state at startup: the TLS context used by the data service handler, and a
 * default Realm configuration at schema version 4 with a migration. It also keeps a JSON summary
 * of the field names in the two Realm tables.
 */
package dorneza.com.visorsigpac;

import dorneza.com.visorsigpac.data.DatosServiceHandler;
import dorneza.com.visorsigpac.data.MyMigration;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmSchema;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import org.json.JSONException;
import org.json.JSONObject;

public class VisorApplication extends Application {
    public static final java.lang.String CONSEJOS = "com.dorneza.visor.CONSEJOS";
    /**
     * Stays null until setInfoAboutRealmSchema runs; the getter then fills both keys with "Sin
     * datos".
     */
    private JSONObject infoAboutRealmSchema;
    public static final String CONSEJO_EDITOR = "com.dorneza.visor.CONSEJO_EDITOR";
    public static final String CONSEJO_MEDIDOR= "com.dorneza.visor.CONSEJO_MEDIDOR";

    @Override
    public void onCreate() {
        super.onCreate();

        /*Gestor de peticiones SSL/TLS*/
        try {
            // Each failure is only printed, so startup carries on even if the secure context was
            // not set up.
            DatosServiceHandler.initSecureContext(this);
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }

        /*Inicializar base de datos*/
        Realm.init(this.getApplicationContext());
        // Realm runs MyMigration when a stored file has a lower schema version than 4.
        RealmConfiguration config = new RealmConfiguration.Builder()
                .schemaVersion(4L)
                .migration(new MyMigration(this))
                .build();
        // Realm.getDefaultInstance() elsewhere, as in SyncFirebaseDBService, opens the database
        // with this configuration.
        Realm.setDefaultConfiguration(config);

    }

    /**
     * Stores each table's field names joined by commas. Fields a and b become "a,b". A file from
     * before version 2 has no diary table yet, which reads "Sin datos".
     */
    public void setInfoAboutRealmSchema(RealmSchema schema) {
        this.infoAboutRealmSchema = new JSONObject();
        try {
        // The parcel table is looked up without a null check, so it must exist in the schema
        // passed in.
        this.infoAboutRealmSchema.put("Tabla_Parcela",
                TextUtils.join(",",
                        schema.get("RMParcela").getFieldNames()));

        this.infoAboutRealmSchema.put("Tabla_Diario_Parcela", schema.get("RMDiarioParcela") == null ? "Sin datos" :
                TextUtils.join(",", schema.get("RMDiarioParcela").getFieldNames()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * If the schema was never recorded, both tables read "Sin datos"; a later
     * setInfoAboutRealmSchema call replaces this object.
     */
    public JSONObject getInfoAboutRealmSchema() {
        if (this.infoAboutRealmSchema == null){
            this.infoAboutRealmSchema = new JSONObject();
            try {
                this.infoAboutRealmSchema.put("Tabla_Parcela", "Sin datos");
                this.infoAboutRealmSchema.put("Tabla_Diario_Parcela", "Sin datos");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return this.infoAboutRealmSchema;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

}

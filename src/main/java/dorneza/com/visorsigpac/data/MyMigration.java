/*
 * A Realm migration for RMParcela and RMDiarioParcela. First it applies one explicit step chosen
 * by the old schema version, then it reconciles each stored schema with the fields the Java class
 * declares. When an application is supplied, it receives the schema before any change.
 */
package dorneza.com.visorsigpac.data;

import dorneza.com.visorsigpac.VisorApplication;
import dorneza.com.visorsigpac.data.beans.RMDiarioParcela;
import dorneza.com.visorsigpac.data.beans.RMParcela;

import android.util.Log;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;
import io.realm.RealmSchema;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

public class MyMigration implements RealmMigration {
    private static final String TAG = "REALMMIGRATION";
    /**
     * May be null. RealmBackupRestore passes null when it opens a backup copy.
     */
    VisorApplication application;

    public MyMigration(VisorApplication application) {
        this.application = application;
    }

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        RealmSchema schema = realm.getSchema();
        if(application!=null) {
            application.setInfoAboutRealmSchema(schema);
        }
        //Migración desde versiones anteriores a la 2
        if (oldVersion < 2) {
            schema.get("RMParcela")
                    .addField("path", String.class)
                    .addField("tipo", String.class);

            // Primitive long and double make required fields, while Integer and Float make
            // nullable ones.
            schema.create("RMDiarioParcela")
                    .addField("id", Integer.class)
                    .addPrimaryKey("id")
                    .addField("actividad", String.class)
                    .addField("favoritoid", String.class)
                    .addField("elemento", String.class)
                    .addField("timestamp", long.class)
                    .addIndex("elemento")
                    .addField("unidad", String.class)
                    .addField("cantidad", double.class);
        }
        //Migración desde la versión 2
        else if(oldVersion<3){
            schema.get("RMDiarioParcela")
                    .addField("detalle", String.class)
                    .addField("cultivo", String.class)
                    .addField("afectado", Float.class);
        }
        //Migración desde la versión 3
        else if(oldVersion<4){
            schema.get("RMParcela")
                    .addField("color", String.class);
        }

        autoMigration(RMParcela.class,schema);
        autoMigration(RMDiarioParcela.class,schema);
    }

    /**
     * Matches the schema named by the class's simple name against the class's declared fields.
     * Missing fields are added with their Java type, and schema fields the class lacks are removed
     * together with their stored data.
     */
    private void autoMigration(Class clazz, RealmSchema schema){
        Set<String> fieldnames = schema.get(clazz.getSimpleName()).getFieldNames();
        Field[] fields = clazz.getDeclaredFields();
        Set<String> newfieldnames = new HashSet<>();
        for (Field field: fields ) {
            newfieldnames.add(field.getName());
            if(!fieldnames.contains(field.getName())) {
                //Tenemos un campo de la clase que no existe en el esquema antiguo
                Log.d(TAG, "Añadimos el campo "+field.getName());
                // addField throws IllegalArgumentException when Realm does not support the field's
                // type.
                schema.get(clazz.getSimpleName()).addField(field.getName(), field.getType());
            }
        }
        for (String fieldname:fieldnames) {
            if(!newfieldnames.contains(fieldname)){
                //Tenemos un campo del esquema antiguo que no existe en la clase
                Log.d(TAG, "Eliminamos el campo "+fieldname);
                schema.get(clazz.getSimpleName()).removeField(fieldname);
            }
        }
    }
}

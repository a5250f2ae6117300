package dorneza.com.visorsigpac.data;

import dorneza.com.visorsigpac.data.beans.RMDiarioParcela;
import dorneza.com.visorsigpac.data.beans.RMParcela;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Exports the default Realm to Downloads and restores from a user-picked file by replacing all
 * local data.
 */
public class RealmBackupRestore {

    private static final String TAG = RealmBackupRestore.class.getName();

    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private File EXPORT_REALM_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

    private String EXPORT_REALM_FILE_NAME =  "exportacion.realm";
    private String IMPORT_REALM_FILE_NAME = "default.realm";
    private String TEMP_REALM_FILE_NAME = "temprestore.realm";
    private Realm realm;
    private Context context;

    public RealmBackupRestore(Context context){
        super();
        this.realm = Realm.getDefaultInstance();
        this.context = context;
    }

    /**
     * Closes the Realm opened in the constructor, so an instance serves a single backup.
     */
    public void backup() {
        // Check for Storage Permissions (Marshmallow device)
        checkStoragePermissions(context);
        Log.d(TAG, "Realm DB Path = " + dbPath());

        File dir = EXPORT_REALM_PATH;
        dir.mkdirs();

        // Filename is built from the current date
        String exportFilename =  "Respaldo_"+
                new SimpleDateFormat("yyyyMMdd").format(new Date()) +
                ".visigpac";
        File file = new File(dir, exportFilename);

        // If we have a file at exportPath get rid of it
        file.delete();
        realm.writeCopyTo(file);

        String logmsg = "Copia de seguridad guardada en: " + dir + "/" + exportFilename;
        Toast toast = Toast.makeText(context, logmsg, Toast.LENGTH_LONG);
        toast.show();
        Log.d(TAG, logmsg);
        realm.close();
    }

    /**
     * Copies the chosen file into the app files directory and opens that copy with the migration.
     * Every local object is then replaced by the objects in the copy. A failed copy changes
     * nothing. Closes the Realm opened in the constructor, so an instance serves a single restore.
     */
    public void restore(Uri filepath){
        // Check for Storage Permissions (Marshmallow device)
        checkStoragePermissions(context);
        Log.d(TAG, "oldFilePath = " + filepath);
        realm.close();

        // Copy the selected file into a temporary file in the app's files dir
        if (copyBundledRealmFile(filepath, TEMP_REALM_FILE_NAME) == null) {
            Toast toast = Toast.makeText(context, "ERROR. No se ha realizado la copia. ", Toast.LENGTH_LONG);
            toast.show();
            return;
        }
        // Open the copied database and use it to import
        try {
            File temporal = context.getFilesDir();
            RealmConfiguration config = new RealmConfiguration
                    .Builder()
                    .directory(temporal)
                    .name(TEMP_REALM_FILE_NAME)
                    .schemaVersion(4)
                    .migration(new MyMigration(null))
                    .build();
            Realm backupRealm = Realm.getInstance(config);
            Realm defaultRealm = Realm.getDefaultInstance();

            // Query all old objects
            List<RMDiarioParcela> diarioParcelas = backupRealm.copyFromRealm(backupRealm.where(RMDiarioParcela.class).findAll());
            List<RMParcela> parcelas = backupRealm.copyFromRealm(backupRealm.where(RMParcela.class).findAll());
            // Close the backup DB
            backupRealm.close();

            // Copy all old objects into the default DB
            defaultRealm.beginTransaction();
            // The wipe and the reload share one transaction and become visible together at commit.
            defaultRealm.deleteAll();
            // copyToRealmOrUpdate requires both classes to have a primary key.
            defaultRealm.copyToRealmOrUpdate(diarioParcelas);
            defaultRealm.copyToRealmOrUpdate(parcelas);
            defaultRealm.commitTransaction();


            List<Uri> images = new ArrayList<>();

            defaultRealm.close();
            // Compaction works only while no instance of this configuration is open, hence it runs
            // after close.
            Realm.compactRealm(defaultRealm.getConfiguration());

            Toast toast = Toast.makeText(context, "Copia de seguridad restaurada. Reinicie la aplicación ", Toast.LENGTH_LONG);
            toast.show();

            Log.d(TAG, "Data restore is done");
        } catch (Exception e) {
            Toast toast = Toast.makeText(context, "ERROR. No se ha realizado la copia. ", Toast.LENGTH_LONG);
            toast.show();

        }
    }

    /**
     * Copies in 1024-byte chunks and overwrites any earlier temp file. Returns the absolute path,
     * or null after an IOException.
     */
    private String copyBundledRealmFile(Uri oldFilePath, String outFileName) {
        try {
            File file = new File(context.getFilesDir(), outFileName);

            FileOutputStream outputStream = new FileOutputStream(file);
            InputStream inputStream = context.getContentResolver().openInputStream(oldFilePath);
            byte[] buf = new byte[1024];
            int bytesRead;
            while ((bytesRead = inputStream.read(buf)) > 0) {
                outputStream.write(buf, 0, bytesRead);
            }
            outputStream.close();
            inputStream.close();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void checkStoragePermissions(Context context) {
        // Check if we have write permission
        ActivityCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private String  dbPath() {
        return realm.getPath();
    }
}

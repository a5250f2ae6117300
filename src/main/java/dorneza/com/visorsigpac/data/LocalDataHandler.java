/*
 * Reads raw JSON resources into strings and turns the crop resource into a sorted list of names.
 */
package dorneza.com.visorsigpac.data;

import dorneza.com.visorsigpac.R;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalDataHandler {
    /**
     * Every value in the root object must be an object with a "nombre" string, and the keys
     * themselves are ignored. Names are sorted in natural String order, which is case-sensitive. A
     * missing "nombre" throws JSONException.
     */
    public static List getCultivosAsList(Context context) throws JSONException, IOException {
        String jsonCultivos = getJsonFromFile(context, R.raw.cultivos);
        JSONObject rootobject = new JSONObject(jsonCultivos);
        List <String> result = new ArrayList<>();
        Iterator<String> it = rootobject.keys();
        while(it.hasNext()){
            JSONObject aux = rootobject.getJSONObject(it.next());
            result.add(aux.getString("nombre"));
        }
        Collections.sort(result);

        return result;
    }

    /**
     * Decodes the resource as UTF-8 in chunks of 1024 characters. The stream is closed even if
     * reading fails.
     */
    public static String getJsonFromFile(Context context, int file) throws IOException {
        InputStream inputStream = null;
        inputStream = context.getResources().openRawResource(file);

        Writer writer = new StringWriter();
        char[] buffer = new char[1024];
        try {
            Reader reader = new BufferedReader(
                    new InputStreamReader(inputStream, "UTF-8"));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
        } finally {
            inputStream.close();
        }
        return writer.toString();

    }
}

/*
 * Performs one blocking HTTP call set up at construction. It opens the connection, uses the shared
 * TLS socket factory for HTTPS when one exists, writes the optional JSON body, then reads the
 * whole response as UTF-8 text and parses it as one JSON object. Each retrieveData call opens a
 * new connection, and every exception is logged and turned into an empty JSONObject.
 */
package dorneza.com.visorsigpac.data.nvdiTeledeteccion;

import dorneza.com.visorsigpac.data.DatosServiceHandler;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

/**
 * One HTTP request whose answer is a JSON object. A non-null body is sent as JSON.
 */
public class WebClientService {

    private static final String TAG = "WEBCLIENT";

    private final String method;
    private final String url;
    private final JSONObject body;

    public WebClientService(String method, String url, JSONObject body) {
        this.method = method;
        this.url = url;
        this.body = body;
    }

    /**
     * Never returns null: any failure (connection, HTTP error, bad JSON) gives an empty object.
     */
    public JSONObject retrieveData() {
        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection) new URL(url).openConnection();
            // Same TLS context as the app's other readers, once VisorApplication has built it.
            if (con instanceof HttpsURLConnection && DatosServiceHandler.getSecureContext() != null) {
                ((HttpsURLConnection) con).setSSLSocketFactory(DatosServiceHandler.getSecureContext().getSocketFactory());
            }
            con.setRequestMethod(method);
            con.setRequestProperty("Accept", "application/json");
            con.setDoInput(true);
            // A null body writes nothing and leaves doOutput off, so the request carries only
            // headers.
            if (body != null) {
                con.setDoOutput(true);
                con.setRequestProperty("Content-Type", "application/json");
                OutputStream out = con.getOutputStream();
                out.write(body.toString().getBytes("UTF-8"));
                out.close();
            }

            // For a status of 400 or more getInputStream throws, so an error body is never parsed
            // and the caller gets the empty object from the catch.
            BufferedReader r = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            // readLine drops the line breaks; joining the lines still parses, because whitespace
            // between JSON tokens has no meaning.
            while ((line = r.readLine()) != null) {
                sb.append(line);
            }
            r.close();
            return new JSONObject(sb.toString());
        } catch (Exception e) {
            Log.e(TAG, "Error en la peticion " + method + " " + url, e);
            return new JSONObject();
        } finally {
            // Runs on both the success and the failure path, after the return value has already
            // been built.
            if (con != null) con.disconnect();
        }
    }
}

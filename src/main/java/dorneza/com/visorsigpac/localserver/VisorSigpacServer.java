/*
 * NanoHTTPD server that exposes the app's Realm data as JSON: parcels, each parcel's diary
 * entries, and a filtered report of diary entries. serve routes each request by URI prefix and
 * HTTP method, reads any body by its content-length header, and hands the JSON text to one helper
 * per operation. Writes to parcels and diaries first pass esClientePremium; if that fails they
 * return a fixed error object. Each helper opens and closes its own default Realm instance, so no
 * Realm state is carried between requests, and every outcome is sent as the body of one response
 * carrying CORS headers.
 */
package dorneza.com.visorsigpac.localserver;

import dorneza.com.visorsigpac.data.ExcelReporter;
import dorneza.com.visorsigpac.data.beans.RMDiarioParcela;
import dorneza.com.visorsigpac.data.beans.RMParcela;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;

import fi.iki.elonen.NanoHTTPD;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.DataInputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VisorSigpacServer extends NanoHTTPD {

    /**
     * prefs and premiumtoken are written only by esClientePremium; premiumtoken keeps the last
     * token read that was not EMPTY.
     */
    private SharedPreferences prefs ;
    private Context ctx;
    private String premiumtoken;

    /**
     * In this class the context is used only to read shared preferences for the premium check.
     */
    public VisorSigpacServer(int port,Context ctx)
    {
        super(port);
        this.ctx = ctx;

    }

    @Override
    public Response serve(IHTTPSession session) {

        String msg = null;

        // Prebuilt refusal body that every premium-gated branch returns as its response text.
        JSONObject msgerror = new JSONObject();

        try
        {
            msgerror.put("estado","ERROR");
            msgerror.put("causa","Ups! Esta operación sólo está disponible para usuarios PREMIUM.");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Vemos si es el listado de parcelas
        if( session.getUri().startsWith("/listadoparcelas"))
        {
            msg = this.getListadoParcelas();
        }

        else if( session.getUri().startsWith("/parcela"))
        {
            if( Method.PUT.equals(session.getMethod()))
            {
                if( !esClientePremium() )
                {
                    msg = msgerror.toString();

                }
                else
                {
                    try {
                        // Reads exactly content-length bytes of body. A missing or non-numeric
                        // header raises NumberFormatException, and the catch sends its message as
                        // the response body. The bytes are decoded with the platform default
                        // charset.
                        int contentLength = Integer.parseInt(session.getHeaders().get("content-length"));
                        byte[] buffer = new byte[contentLength];
                        new DataInputStream(session.getInputStream()).readFully(buffer);
                        String inputJson = new String(buffer);
                        msg = guardarParcela(inputJson);
                    } catch (Exception e) {
                        e.printStackTrace();
                        msg = e.getMessage();
                    }
                }
            }
            else if( Method.POST.equals(session.getMethod()))
            {
                if( !esClientePremium() )
                {
                    msg = msgerror.toString();

                }
                else
                {
                    try {
                        int contentLength = Integer.parseInt(session.getHeaders().get("content-length"));
                        byte[] buffer = new byte[contentLength];
                        new DataInputStream(session.getInputStream()).readFully(buffer);
                        String inputJson = new String(buffer);

                    msg = crearParcela(inputJson);
                } catch (Exception e) {
                    e.printStackTrace();
                    msg = e.getMessage();
                }
                }
            }
            else if( Method.DELETE.equals(session.getMethod()))
            {
                if (!esClientePremium()) {
                    msg = msgerror.toString();
                } else {
                    Map<String, String> params = session.getParms();
                    // The id is echoed back whether or not a parcel with it existed.
                    borrarParcela(params.get("idparcela"));

                    msg = params.get("idparcela");
                }
            }
            else
            {
                msg = "PETICION NO ENCONTRADA";
            }

        }
        else
            if( session.getUri().startsWith("/diarioparcela"))
        {
            // Identity comparison works here because Method is an enum.
            if( session.getMethod() == Method.GET)
            {
                Map<String, String> params = session.getParms();
                // The query parameter id selects diary entries by their favoritoid field.
                msg = getDiarioParcela(params.get("id"));
            }
            else if( Method.OPTIONS.equals(session.getMethod()) )
            {
                // Peticion preeliminar del navegador web
            }
            else if( Method.PUT.equals(session.getMethod()))
            {
                if( !esClientePremium() )
                {
                    msg = msgerror.toString();
                }
                else {
                    try {
                        int contentLength = Integer.parseInt(session.getHeaders().get("content-length"));
                        byte[] buffer = new byte[contentLength];
                        new DataInputStream(session.getInputStream()).readFully(buffer);
                        String inputJson = new String(buffer);

                        msg = guardarDiarioParcela(inputJson);
                    } catch (Exception e) {
                        e.printStackTrace();
                        msg = e.getMessage();
                    }
                }
            }
            else if( Method.POST.equals(session.getMethod()))
            {
                if( !esClientePremium() )
                {
                    msg = msgerror.toString();
                }
                else {
                    try {
                        int contentLength = Integer.parseInt(session.getHeaders().get("content-length"));
                        byte[] buffer = new byte[contentLength];
                        new DataInputStream(session.getInputStream()).readFully(buffer);
                        String inputJson = new String(buffer);

                        msg = guardarNuevoDiarioParcela(inputJson);
                    } catch (Exception e) {
                        e.printStackTrace();
                        msg = e.getMessage();
                    }
                }
            }
            else
            {
                msg = "PETICION NO ENCONTRADA";
            }
        } else
                if( session.getUri().startsWith("/informe"))
                {
                    // Report requests carry their filter as a PUT body; any other method gets the
                    // not-found text.
                    if( Method.PUT.equals(session.getMethod()))
                    {
                        try
                        {
                            int contentLength = Integer.parseInt(session.getHeaders().get("content-length"));
                            byte[] buffer = new byte[contentLength];
                            new DataInputStream(session.getInputStream()).readFully(buffer);
                            String inputJson = new String(buffer);
                            msg = generarInforme(inputJson);

                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            msg = e.getMessage();
                        }

                    }
                    else
                    {
                        msg = "PETICION NO ENCONTRADA";
                    }
                }
        else
        {
            msg = "PETICION NO ENCONTRADA";
        }

        // Whatever msg holds becomes the body. The CORS headers let a page from another origin
        // call these routes and answer browser preflight requests.
        Response r = new Response(msg);
        r.addHeader("Access-Control-Allow-Origin","*");
        r.addHeader("Access-Control-Allow-Methods","POST,PUT,GET,OPTIONS");
        r.addHeader("Access-Control-Allow-Headers","Content-Type, Access-Control-Allow-Headers, Authorization, X-Requested-With");
        // A refused write leaves its body unread, which a reused connection would take for the next request.
        r.addHeader("Connection","close");
        return r;

    }

    /**
     * Deletes inside a transaction. An unknown id still commits an empty transaction and deletes
     * nothing.
     */
    private void borrarParcela(String idparcela) {

        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        RMParcela fav = realm.where(RMParcela.class).equalTo("id",idparcela).findFirst();
        if (fav != null) {
            fav.deleteFromRealm();
        }
        realm.commitTransaction();
        realm.close();
    }

    /**
     * Stores a parcel built by createObjectFromJson from the request JSON. If path is a non-empty
     * array of [lat, lng] pairs, it is then replaced by one encoded polyline string; for example,
     * [[40.1,-3.5],[40.2,-3.6]] is stored as a single string. The returned text is the request
     * JSON, not the stored object.
     */
    private String crearParcela(String inputJson) throws JSONException {

        JSONObject parcela = new JSONObject(inputJson);
        Realm realm = Realm.getDefaultInstance();

        try {
            realm.beginTransaction();
            RMParcela item = realm.createObjectFromJson(RMParcela.class,parcela.toString());
            // Vamos a salvar path si lo tiene
            if (parcela.has("path") && parcela.getJSONArray("path").length() > 0) {
                JSONArray arraypath;
                List<LatLng> path = new ArrayList<LatLng>();
                for (int i = 0; i < parcela.getJSONArray("path").length(); i++) {
                    arraypath = parcela.getJSONArray("path").getJSONArray(i);
                    path.add(new LatLng(arraypath.getDouble(0), arraypath.getDouble(1)));
                }

                item.setPath(PolyUtil.encode(path));
            }
            realm.insertOrUpdate(item);
            realm.commitTransaction();
        } finally {
            // Cerrar Realm también anula la transacción que un error deje abierta
            realm.close();
        }

        return parcela.toString();
    }

    /**
     * Filtering is delegated to ExcelReporter.filtrardiarios. Entries whose export throws are
     * logged and left out, so the array can be shorter than the filtered list.
     */
    private String generarInforme( String jsonfiltro ) throws JSONException, ParseException {

        // Procesar los filtros para certificar solo con los que tienen que salir.
        JSONObject filtro = new JSONObject(jsonfiltro);
        List<RMDiarioParcela> diariosAdjudicacion = ExcelReporter.filtrardiarios( filtro );
        JSONArray results = new JSONArray();
        for( RMDiarioParcela rmdiario: diariosAdjudicacion )
        {
            try {
                results.put(rmdiario.exportToJson());
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return results.toString();

    }

    // Modificar una entrada del diario de una parcela
    private String guardarDiarioParcela(String inputJson) throws JSONException {

        JSONObject diario = new JSONObject(inputJson);
        Realm realm = Realm.getDefaultInstance();
        try {
            realm.beginTransaction();
            // createOrUpdateObjectFromJson matches on the primary key, so it overwrites the entry
            // with the same key or creates a new one.
            realm.createOrUpdateObjectFromJson(RMDiarioParcela.class,diario.toString());

            realm.commitTransaction();
        } finally {
            realm.close();
        }

        return diario.toString();
    }


    // Crear una nueva entrada del diario de una parcela
    private String guardarNuevoDiarioParcela(String inputJson) throws JSONException {
        JSONObject diario = new JSONObject(inputJson);

        Realm realm = Realm.getDefaultInstance();
        try {
            int id;
            // A missing id is set to one above the current maximum, read before the transaction
            // opens. With ids 3 and 7 stored, the new entry gets 8; an empty table gives 1. A
            // client-supplied id is kept as is, so the write updates whichever entry has that key.
            if( !diario.has("id"))
            {
                Number maxId = realm.where(RMDiarioParcela.class).max("id");
               id = (maxId != null) ? maxId.intValue() + 1 : 1;
               diario.put("id",id);
            }

            realm.beginTransaction();
            realm.createOrUpdateObjectFromJson(RMDiarioParcela.class, diario.toString());

            realm.commitTransaction();
        } finally {
            realm.close();
        }
        return diario.toString();
    }


    // Modificar una parcela
    private String guardarParcela(String inputJson) throws JSONException {
        JSONObject favorito = new JSONObject(inputJson);
        Realm realm = Realm.getDefaultInstance();
        try {
            // getString throws JSONException when id is absent, before any transaction is opened.
            RMParcela parcela = realm.where(RMParcela.class).equalTo("id", favorito.getString("id")).findFirst();
            if (parcela == null) {
                // Returning here still runs the finally block, which closes the Realm; no
                // transaction has begun yet.
                return new JSONObject().put("estado", "ERROR").put("causa", "No existe la parcela " + favorito.getString("id")).toString();
            }
            realm.beginTransaction();
            if (favorito.has("alias")) {
                // An empty alias leaves the stored alias unchanged.
                if (favorito.getString("alias").compareTo("") != 0) {
                    parcela.setAlias(favorito.getString("alias"));
                }
            }

            // Vamos a salvar path si lo tiene
            if (favorito.has("path") && favorito.getJSONArray("path").length() > 0) {
                JSONArray arraypath;
                List<LatLng> path = new ArrayList<LatLng>();
                for (int i = 0; i < favorito.getJSONArray("path").length(); i++) {
                    arraypath = favorito.getJSONArray("path").getJSONArray(i);
                    path.add(new LatLng(arraypath.getDouble(0), arraypath.getDouble(1)));
                }

                parcela.setPath(PolyUtil.encode(path));
            }
            realm.insertOrUpdate(parcela);
            realm.commitTransaction();
        } finally {
            realm.close();
        }
        return favorito.toString();
    }

    // Devolvemos todo el diario de una parcela
    private String getDiarioParcela(String idparcela) {
        JSONArray results = new JSONArray();

        Realm realm = Realm.getDefaultInstance();
        // The results are live, so they are all exported before the Realm is closed.
        RealmResults<RMDiarioParcela> diarios = realm.where(RMDiarioParcela.class).equalTo("favoritoid",idparcela).findAll();

        for (RMDiarioParcela diario : diarios) {
            try {
                results.put(diario.exportToJson());

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        realm.close();

        return results.toString();

    }

    // Devolvemos todas las parcelas en formato JSON
    private String getListadoParcelas() {
        JSONArray results = new JSONArray();

        Realm realm = Realm.getDefaultInstance();
        RealmResults<RMParcela> favoritos = realm.where(RMParcela.class).findAll();
        for (RMParcela favorito : favoritos) {
            // copyFromRealm gives an unmanaged copy, so the path can be replaced for the response
            // without a transaction and without changing the stored parcel.
            RMParcela fake = realm.copyFromRealm(favorito);
            try {
                if (fake.getPath() == null) { results.put(fake.exportToJSON()); continue; }
                // Decodes the stored polyline back into pairs. A two-point path becomes the string
                // "[[lat1,lng1],[lat2,lng2]]", which is set as the copy's path before export.
                // Parcels without a path skip this and are exported as stored.
                Iterator<LatLng> it = PolyUtil.decode(fake.getPath()).iterator();
                JSONArray array = new JSONArray();
                while (it.hasNext()) {
                    LatLng p = it.next();
                    JSONArray latlng = new JSONArray();
                    latlng.put(p.latitude).put(p.longitude);
                    array.put(latlng);
                }

                fake.setPath(array.toString());

                results.put(fake.exportToJSON());

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        realm.close();

        return results.toString();
    }

    // Decir si es premium o no
    private boolean esClientePremium() {
        // Preferences are re-read on every call, so a token saved while the server runs counts
        // from the next request on.
        prefs = ctx.getSharedPreferences("visorsigpac", 0);
        if (prefs.getString("PREMIUMTOKEN", "EMPTY").equals("EMPTY")) {
        } else {
            premiumtoken = prefs.getString("PREMIUMTOKEN", "EMPTY");
        }


        // A token counts as premium when it is non-null, non-empty and not the EMPTY placeholder.
        // premiumtoken is assigned only when the preference differs from EMPTY, so a token once
        // seen keeps counting for the life of this server object.
        return ((premiumtoken != null) && !premiumtoken.isEmpty() && !premiumtoken.equals("EMPTY"));
    }
}

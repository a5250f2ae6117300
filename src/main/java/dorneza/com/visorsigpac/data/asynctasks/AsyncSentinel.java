/*
 * Fetches vegetation index data for a parcel polygon through SentinelServiceClient and passes each
 * piece to a SentinelListener. setCoordenates must be called before execute, and the first point
 * is used to look up scenes. With three string arguments, the year and week come from arguments 1
 * and 2. With any other count, the available weeks are fetched, reported and sorted, and the
 * latest one is used. obtenerNDVI then requests the index for that scene and reports the mean
 * value, the image and the satellite info, each only when the response has it; onFinish follows on
 * the main thread.
 */
package dorneza.com.visorsigpac.data.asynctasks;

import dorneza.com.visorsigpac.data.nvdiTeledeteccion.SentinelServiceClient;
import dorneza.com.visorsigpac.data.nvdiTeledeteccion.geointerfaz.SentinelListener;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Base64;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncSentinel extends AsyncTask<String,Integer,Void> {

    private List<LatLng> poligono;
    /**
     * Every callback except onFinish is called from doInBackground, so those callbacks run off the
     * main thread.
     */
    private SentinelListener listener;

    public List<LatLng> getCoordenates() {
        return poligono;
    }

    public void setCoordenates(List<LatLng> poligono) {
        this.poligono = poligono;
    }


    public AsyncSentinel(SentinelListener listener) {
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(String... params) {
        SentinelServiceClient client = new SentinelServiceClient();
        // params[0] is not read in either branch.
        if(params.length == 3) {
            //Se obtiene la semana
            int year = Integer.parseInt(params[1]);
            int week = Integer.parseInt(params[2]);
            JSONObject json = client.checkScene(poligono.get(0),year,week);
            try {
                obtenerNDVI(poligono,json,client);
            } catch (JSONException e) {
                e.printStackTrace();
            }


        } else {
            JSONObject json = client.getDisponibilidad(poligono.get(0));
            try {
                List<String> semanas = ordenarSemanas(json.getJSONArray("semanas"));
                // The weeks are reported already sorted oldest first, before any scene is checked.
                listener.onSemanasDisponibles(semanas);
                // With no week available there is no scene to fetch.
                if(semanas.isEmpty()) {
                    return null;
                }
                //Para obtener la semana más reciente se mira el último elemento
                int year = Integer.parseInt(semanas.get(semanas.size() - 1).split("_")[0]);
                int week = Integer.parseInt(semanas.get(semanas.size() -1).split("_")[1]);

                JSONObject checkJson = client.checkScene(poligono.get(0),year,week);
                obtenerNDVI(poligono, checkJson,client);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private void obtenerNDVI(List<LatLng> coordenadas, JSONObject checkScene,SentinelServiceClient client) throws JSONException {
        JSONObject postParams = new JSONObject();
        // Nothing is requested unless the scene check answered with result "OK". A null or failed
        // check leaves only onFinish.
        if(checkScene != null && checkScene.has("result") && "OK".equals(checkScene.getString("result"))) {
            postParams.put("coords", generarGeoJsonCoords(coordenadas));
            postParams.put("tilesize", 512);
            // The scene id is a base path followed by the scene's mgrsstr, year and week, each
            // ending in a slash.
            String sceneid = "https://sentinel-api.example/production/sentinel/processing_gc/" + checkScene.getString("mgrsstr") + "/" + checkScene.getInt("year") + "/"
                    + checkScene.getInt("week")+ "/";
            postParams.put("sceneid", sceneid);
            JSONObject objetoNdvi = client.getNDVI(postParams);
            if(objetoNdvi != null && objetoNdvi.has("indicesNDVI")) {
                listener.onIndiceNDVI(calcularMedia(objetoNdvi.getJSONArray("indicesNDVI")));
            }

            if(objetoNdvi != null && objetoNdvi.has("imagedata")) {
                listener.onImagenNDVI(calcularImagen(objetoNdvi.getString("imagedata")));

            }
            if(objetoNdvi != null && objetoNdvi.has("satellite")) {
                listener.onSateliteInfo(objetoNdvi.getJSONObject("satellite"));

            }
        }
    }

    private Bitmap calcularImagen(String imagen64) {
        // The string is split on commas and only the second part is Base64-decoded, which skips
        // the header before the first comma.
        String image64 = imagen64.split(",")[1];
        byte[] imageBytes = Base64.decode(image64, Base64.DEFAULT);
        // BitmapFactory returns null when the bytes are not a decodable image, and that null
        // reaches onImagenNDVI.
        return BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
    }

    private Double calcularMedia(JSONArray arrayNDVI) {
        // Entries that are not numbers are skipped and do not count toward the average, so [0.2,
        // 0.4, "x"] gives 0.3.
        List<Double> valores = new ArrayList<>();
        for(int x = 0; x < arrayNDVI.length(); x ++) {
            try {
                valores.add(arrayNDVI.getDouble(x));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Double total = 0.0;
        for(Double valor : valores) {
            total += valor;
        }
        // An empty array gives 0.0 / 0, which with Double is NaN rather than an exception.
        return total / valores.size();
    }

    private JSONArray generarGeoJsonCoords(List<LatLng> coordenadas) {
        JSONArray jsonArray = new JSONArray();
        for(LatLng coordenada : coordenadas) {
            JSONArray punto = new JSONArray();
            try {
                // GeoJSON order puts longitude first, so LatLng(40.1, -3.5) becomes [-3.5, 40.1].
                punto.put(coordenada.longitude);
                punto.put(coordenada.latitude);
                jsonArray.put(punto);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonArray;
    }

    private List<String> ordenarSemanas(JSONArray array) throws JSONException {
        List<String> semanas = new ArrayList<>();
        for(int x = 0; x < array.length(); x++) {
            semanas.add(array.getString(x));
        }
        // Year and week are compared as numbers, so "2020_9" sorts before "2020_10", unlike plain
        // string order.
        Collections.sort(semanas, new Comparator<String>() {
            @Override
            public int compare(String s1, String s2) {
                int anio1 = Integer.parseInt(s1.split("_")[0]);
                int semana1 = Integer.parseInt(s1.split("_")[1]);
                int anio2 = Integer.parseInt(s2.split("_")[0]);
                int semana2 = Integer.parseInt(s2.split("_")[1]);

                if(anio1 < anio2) {
                    return -1;
                }
                else if(anio1 > anio2) {
                    return 1;
                }
                else {
                    if(semana1 < semana2) {
                        return -1;
                    }
                    else if(semana1 > semana2) {
                        return 1;
                    }
                    else {
                        return 0;
                    }
                }
            }
        });
        return semanas;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // Runs on the main thread after every background callback, whether or not any data
        // arrived.
        listener.onFinish();
    }

}

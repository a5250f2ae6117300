/*
 * Callbacks for NDVI results: an image bitmap, an index value, a list of week strings, a
 * satellite-info JSON object and a finish signal.
 */
package dorneza.com.visorsigpac.data.nvdiTeledeteccion.geointerfaz;

import android.graphics.Bitmap;

import java.util.List;

import org.json.JSONObject;

public interface SentinelListener {
    void onImagenNDVI(Bitmap bitmap);
    void onIndiceNDVI(Double indNDVI);
    void onSemanasDisponibles(List<String> list);
    void onSateliteInfo(JSONObject jo);
    void onFinish();
}

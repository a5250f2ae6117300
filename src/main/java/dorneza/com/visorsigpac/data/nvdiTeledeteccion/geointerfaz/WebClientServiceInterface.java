/*
 * HTTP client contract: four calls, each taking a JSON object and a URL string, returning JSON;
 * getArrayData returns an array, the others an object.
 */
package dorneza.com.visorsigpac.data.nvdiTeledeteccion.geointerfaz;

import org.json.JSONArray;
import org.json.JSONObject;

public interface WebClientServiceInterface {
    JSONObject getData(JSONObject params, String url);
    JSONArray getArrayData(JSONObject token, String url);
    JSONObject postData(JSONObject params, String url);
    JSONObject putData(JSONObject data, String url);
}

/*
 * Keeps one lazily created HandlePreferences wrapping the private "visorPrefs" SharedPreferences.
 * setPrefs writes map type, layer type, advanced-edit flag and simplify factor and commits them.
 * getPrefs reads the same four keys, with defaults, into a PreferencesTranfers object. Callers
 * must obtain the instance through getInstance before calling either method, because that call
 * initialises the shared prefs field.
 */
package dorneza.com.visorsigpac.data.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * Clase para manejar el almacenamiento de las preferencias de usuario (singleton)
 */
public class HandlePreferences {
  private static HandlePreferences instance = null;
  /**
   * Static and assigned only by the constructor, so only the Context passed on the first
   * getInstance call is used.
   */
  private static SharedPreferences prefs = null;

  private HandlePreferences(Context context){
    prefs = context.getSharedPreferences("visorPrefs",Context.MODE_PRIVATE);
  }

  public static HandlePreferences getInstance(Context context){
    if(instance == null){
      instance = new HandlePreferences(context);
    }
    else
      Log.e("ERROR","NO SE PUEDE INSTANCIAR MAS DE UNA VEZ. SINGLETON");

    return instance;
  }

  public void setPrefs(int tipoMapa, String tipoCapa, boolean editAdvanced, int simplifyFactor) {
    SharedPreferences.Editor prefs_editor = prefs.edit();
    prefs_editor.putInt("mapa",tipoMapa);
    prefs_editor.putString("capa",tipoCapa);
    prefs_editor.putBoolean("editor", editAdvanced);
    prefs_editor.putInt("simplifyFactor", simplifyFactor);

    // commit writes synchronously and returns a success flag, which is discarded here.
    prefs_editor.commit();
  }

  public PreferencesTranfers getPrefs() {
    prefs.edit();
    PreferencesTranfers prefsTranfers = new PreferencesTranfers();

    // Defaults apply when a key was never stored: editor true, mapa 1, capa "PARCELA",
    // simplifyFactor 10.
    prefsTranfers.setEditAdvanced(prefs.getBoolean("editor", true));
    prefsTranfers.setTipoMapa(prefs.getInt("mapa",1));
    prefsTranfers.setTipoCapaPrincipal(prefs.getString("capa", "PARCELA"));
    prefsTranfers.setSimplifyFactor(prefs.getInt("simplifyFactor", 10));

    return prefsTranfers;
  }
}

/*
 * Serializable holder for four user settings. HandlePreferences.getPrefs fills it through the
 * setters, which store values without any validation.
 */
package dorneza.com.visorsigpac.data.sharedpreferences;

import java.io.Serializable;

public class PreferencesTranfers implements Serializable {
  private int tipoMapa;
  private String tipoCapaPrincipal;
  private boolean editAdvanced;
  private int simplifyFactor;

  public int getTipoMapa() {
    return tipoMapa;
  }

  public void setTipoMapa(int tipoMapa) {
    this.tipoMapa = tipoMapa;
  }

  public String getTipoCapaPrincipal() {
    return tipoCapaPrincipal;
  }

  public void setTipoCapaPrincipal(String tipoCapaPrincipal) {
    this.tipoCapaPrincipal = tipoCapaPrincipal;
  }

  public boolean isEditAdvanced() {
    return editAdvanced;
  }

  public void setEditAdvanced(boolean editAdvanced) {
    this.editAdvanced = editAdvanced;
  }

  public int getSimplifyFactor() {
    return simplifyFactor;
  }

  public void setSimplifyFactor(int simplifyFactor) {
    this.simplifyFactor = simplifyFactor;
  }
}

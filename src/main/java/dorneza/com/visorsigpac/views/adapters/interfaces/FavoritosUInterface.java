/*
 * Defines the callbacks that a favourites list adapter raises when the user opens a parcel's
 * details, diary, map or satellite view, or deletes it.
 */
package dorneza.com.visorsigpac.views.adapters.interfaces;

import dorneza.com.visorsigpac.data.beans.RMParcela;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;

public interface FavoritosUInterface {
	void onGotoDetails(RMParcela parcela);
	void onGotoDiario(RMParcela parcela);
	void onGotoMap(RMParcela parcela);
	void onGotoSatellite(ArrayList<LatLng> puntos, LatLngBounds limiteMapa);
	void onDelete(RMParcela parcela);
}

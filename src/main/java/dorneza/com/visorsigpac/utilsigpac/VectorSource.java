package dorneza.com.visorsigpac.utilsigpac;

import java.util.ArrayList;

public class VectorSource {


    public static ArrayList<String> getURLTiles(GeoTileBounds extent, int inputEpsg) {
        ArrayList<String> listaurls = new ArrayList<>();

        //Vamos a recorrer el array de tiles y vamos a generar las diferentes Tiles
        //Y los diferentes arrays de las Tiles
        //Creamos un generador de indices
        GeoTileSystem g = new GeoTileSystem(inputEpsg);
        //REncuperamos los indices
        GeoTileSystemTileIndex imin = g.XYToTileIJ(extent.XMin,extent.YMin,15);
        GeoTileSystemTileIndex imax = g.XYToTileIJ(extent.XMax,extent.YMax,15);

        for (long i=imin.i; i<=imax.i;i++)
            for (long j=imin.j; j<=imax.j;j++){

                listaurls.add("@" + String.valueOf(inputEpsg) +"/" + "15." + String.valueOf(i) + "." +
                        String.valueOf(j));
            }
        return listaurls;
    }
}

/*
 * Fixed layer description: seven attribute names, spatial reference id 3857 as text, and a layer
 * name, all public and mutable.
 */
package dorneza.com.visorsigpac.utilsigpac.SigPacWrapper;

public class VectorSourceMetadata {
    public String[] attributenames = {    "PROVINCIA",
            "MUNICIPIO",
            "AGREGADO",
            "ZONA",
            "POLIGONO",
            "PARCELA",
            "DN_SURFACE" };
    public String srid = "3857";
    public String layerName = "PARCELA";
}

/*
 * Decodes a byte stream of serialized values into parcel records: bounding-box entries through
 * read, or geometries with attributes through readFeatures. Each public method opens its own
 * SerializationReader at the start of data, so either can be called in any order and more than
 * once. Both expect an Integer marker of 0, then an Integer count, then that many records; any
 * other marker gives an empty list. Values are consumed strictly in sequence, so each record
 * reader must take exactly the fields its record holds, or every later record is misaligned.
 */
package dorneza.com.visorsigpac.utilsigpac.SigPacWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BinaryGeometrySerializer {
    private byte[] data ;
    /**
     * These names are assigned, in this order, to the first seven attribute values of each
     * feature; reordering them changes which value lands under which key.
     */
    private String[] attributenames = {"PROVINCIA",
                                       "MUNICIPIO",
                                       "AGREGADO",
                                       "ZONA",
                                       "POLIGONO",
                                       "PARCELA",
                                       "DN_SURFACE"};

    public BinaryGeometrySerializer(byte[] data) {

        this.data = data;
    }

    public ArrayList<ParcelaBox> read(){
        ArrayList<ParcelaBox> parcelasBoxes = new ArrayList<>();
        SerializationReader serializationReader = new SerializationReader(data);
        Object temp = serializationReader.readObject();//Marcador
        // A first value that is not an Integer throws ClassCastException rather than returning an
        // empty list.
        if (((Integer) temp).intValue() == 0){
            temp= serializationReader.readObject();//Tamaño
            for (int cont=0; cont<((Integer) temp).intValue(); cont++){
                parcelasBoxes.add((ParcelaBox) readEntity(serializationReader));
            }
        }
        return parcelasBoxes;
    }

    /**
     * Record layout: a type value that is read and dropped, a Long id, an Integer n, then n
     * doubles that become the box coordinates.
     */
    private Object readEntity(SerializationReader serializationReader) {
        Object temp = serializationReader.readObject();//Type
        Object id = serializationReader.readObject();
        // numCoords is the number of doubles that follow for this box.
        Integer numCoords = (Integer) serializationReader.readObject();
        double[] coords = new double[numCoords];
        for (int cont=0; cont<numCoords.intValue(); cont++){
            // Each value is unboxed from Double, so any other boxed type throws
            // ClassCastException.
            coords[cont]=(double) serializationReader.readObject();
        }
        ParcelaBox box = new ParcelaBox((Long) id);
        box.setCoords(coords);
        return box;
    }


    public ArrayList<Parcela> readFeatures(){
        ArrayList<Parcela> entities = new ArrayList<>();
        SerializationReader serializationReader = new SerializationReader(data);
        Object temp = serializationReader.readObject();//Marcador 0
        if (((Integer) temp).intValue() == 0){
            temp= serializationReader.readObject();//Tamaño
            for (int cont=0; cont<((Integer) temp).intValue(); cont++){
                entities.add((Parcela) readFeatureVector(serializationReader,attributenames));
            }
        }
        return entities;
    }

    /**
     * Record layout: a Byte geometry type, a name turned into a string (null becomes "null"), a
     * skipped SRID, the geometry body read by the reader matching the type, then the attribute
     * block. A polygon (type 3) yields an array of rings, and the result is cast to Object[] for
     * the Parcela.
     */
    private Object readFeatureVector(SerializationReader serializationReader, String[] attributenames) {
        Object geom=null;
        int type = ((Byte)serializationReader.readObject()).intValue();
        String name =""+serializationReader.readObject();//Nombre
        serializationReader.readObject();//SRID
        switch (type){
            case 1:
                geom= readPoint(serializationReader);
                break;
            case 2:
                geom = readLineString(serializationReader);
                break;
            case 3:
                geom = readPolygon(serializationReader);
                break;
            case 4:
                geom = readMultiPoint(serializationReader);
                break;
            case 5:
                geom = readMultiLineString(serializationReader);
                break;
            case 6:
                geom = readMultiPolygon(serializationReader);
                break;
            default:
                // An unknown type consumes no geometry values, so geom stays null and the
                // attribute block is read next.
                break;
        }
        HashMap<String, Object> attributes = readOpenLayersAttributes(serializationReader, attributenames);
        for (Map.Entry<String, Object> entry : attributes.entrySet()){
        }
         return new Parcela(name, (Object[]) geom, attributes);
    }

    /**
     * Leer los atributos en bloque
     * @param serializationReader
     * @return
     */

    private Object[] ReadEntityAttributes(SerializationReader serializationReader) {
        // Block layout: an Integer count followed by that many values of any type.
        int numAttributes = ((Integer) serializationReader.readObject()).intValue();
        Object[] result = new Object[numAttributes];
        for (int i=0; i<numAttributes; i++)
            result[i]=serializationReader.readObject();
        return result;
    }


    /**
     * Con los nombres, preferibelemente filtrados
     * @param serializationReader
     * @param attributenames
     * @return
     */
    private HashMap<String, Object> readOpenLayersAttributes(SerializationReader serializationReader, String[] attributenames) {
        HashMap<String, Object> atributes = new HashMap<>();
        Object[] datos = ReadEntityAttributes(serializationReader);
        // Values are paired by position, so value 0 goes under PROVINCIA and value 6 under
        // DN_SURFACE; values past the seventh are dropped, and a block shorter than seven throws
        // ArrayIndexOutOfBoundsException.
        for (int i =0; i<attributenames.length; i++){
            atributes.put(attributenames[i], datos[i]);
        }

        return atributes;
    }


    private Object readMultiPolygon(SerializationReader serializationReader) {
        return null;
    }

    private Object readMultiLineString(SerializationReader serializationReader) {
        return null;
    }

    private Object readMultiPoint(SerializationReader serializationReader) {

        return null;
    }

    private Object readPolygon(SerializationReader serializationReader) {

        // Polygon layout: an Integer ring count followed by that many rings, each a coordinate
        // sequence read by readPoints.
        Integer anillos = (Integer) serializationReader.readObject(); //Numero de anillos
        Object[] poligonos = new Object[anillos.intValue()];
        for (int cont=0; cont<anillos.intValue(); cont++){
            poligonos[cont]=readRing(serializationReader);
        }
        return poligonos;
    }




    private Object readRing(SerializationReader serializationReader) {
        //Del poligono leemos los puntos
        return readPoints(serializationReader);
    }

    /**
     * Funcion para leer los puntos
     * @param serializationReader
     * @return
     */
    private Object readPoints(SerializationReader serializationReader) {
        // readNCoors returns one ring's coordinates as a flat X,Y,X,Y... sequence.
        Double[] coores = (Double[]) serializationReader.readNCoors();
        Double[][] points = new Double[coores.length][2];
        //Agrupamos las coordenadas en pares X,Y
        for (int cont=0; cont<coores.length; cont+=2){
            // The pair index is cont/2: cont 0 fills row 0, cont 2 fills row 1 and cont 4 fills
            // row 2, with X in column 0 and Y in column 1.
            int contador =0;
            if (cont!=0)
                contador=cont/2;
            points[contador][0]=coores[cont];
            points[contador][1]=coores[cont+1];
        }
        return points;
    }


    private Object readLineString(SerializationReader serializationReader) {
        return null;
    }


    private Object readPoint(SerializationReader serializationReader) {
        return null;
    }

}

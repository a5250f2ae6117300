/*
 * Decodes a tagged binary stream from a byte array one value at a time, with a single cursor that
 * only moves forward. readObject reads a one-byte tag through readObjectType and dispatches to
 * that type's reader. Numbers are little-endian, and strings are a 7-bit varint length followed by
 * UTF-8 bytes. readNCoors uses readObject and readDouble to read a point count and then a run of
 * tagged doubles. Most reads past the end give zeros rather than throwing.
 */
package dorneza.com.visorsigpac.utilsigpac.SigPacWrapper;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class SerializationReader {
    private final static byte NULLTYPE      = 0;
    private final static byte BOOLTYPE      = 1;
    private final static byte BYTETYPE      = 2;
    private final static byte UINT16TYPE    = 3;
    private final static byte UINT32TYPE    = 4;
    private final static byte UINT64TYPE    = 5;
    private final static byte SBYTETYPE     = 6;
    private final static byte INT16TYPE     = 7;
    private final static byte INT32TYPE     = 8;
    private final static byte INT64TYPE     = 9;
    private final static byte CHARTYPE      = 10;
    private final static byte STRINGTYPE    = 11;
    private final static byte SINGLETYPE    = 12;
    private final static byte DOUBLETYPE    = 13;
    private final static byte DATETIMETYPE  = 14;
    private final static byte OTHERTYPE     = 15;

    private double pow2To8;
    private double pow2To16;
    private double pow2To24;

    private double pow2To32;
    private double pow2To40;
    private double pow2To48;
    private double pow2To52;

    /**
     * pos indexes the next unread byte in data; only readByte and the tag skip in readNCoors move
     * it.
     */
    private byte[] data;
    private int pos = 0;

    public SerializationReader(byte[] data){
        this.pow2To8 = Math.pow(2, 8);
        this.pow2To16 = Math.pow(2, 16);
        this.pow2To24 = Math.pow(2, 24);
        this.pow2To32 = Math.pow(2, 32);
        this.pow2To40 = Math.pow(2, 40);
        this.pow2To48 = Math.pow(2, 48);
        this.pow2To52 = Math.pow(2, 52);

        this.data = data;
    }

    /**
     * Past the end this returns 0 and leaves pos alone, so byte loops fill missing bytes with
     * zeros instead of failing.
     */
    public byte readByte() {
        byte dato = 0;
        if (pos < data.length){
            dato = data[pos];
            pos ++;
        }
        return dato;
    }

    /**
     * Values come back boxed (Boolean, Byte, Integer, Long, Character, String, Float, Double); the
     * null tag, unknown tags and the datetime tag give null.
     */
    public Object readObject(){
        switch (readObjectType())
        {
            case BOOLTYPE:
                return readBoolean();
            case BYTETYPE:
                return readByte();
            case UINT16TYPE:
                // Reinterprets as unsigned: bytes FF FF read as short -1, and -1 & 0xFFFF gives
                // 65535.
                return ((Number) readInt16()).intValue() & 0xFFFF;
            case UINT32TYPE:
                // Bytes FF FF FF FF give int -1, which widens to the Long 4294967295.
                return ((Number) readInt32()).longValue() & 0xFFFFFFFFL;
            case UINT64TYPE:
                return readInt64();
            case SBYTETYPE:
                return readByte();
            case CHARTYPE:
                return readChar();
            case INT16TYPE:
                return readInt16();
            case INT32TYPE:
                return readInt32();
            case INT64TYPE:
                return readInt64();
            case STRINGTYPE:
                return readString();
            case SINGLETYPE:
                return readSingle();
            case DOUBLETYPE:
                return readDouble();
            case DATETIMETYPE:
                return readDateTime();
        }
        return null;
    }
    /**
     * With fewer than 8 bytes left this returns the Integer 0 and consumes nothing.
     */
    private Object readDouble() {
        if (pos + 8 > data.length){
            return 0;
        }
        byte dato []= new byte[8];
        // ByteBuffer reads big-endian, so the little-endian stream bytes are stored back to front;
        // readInt64, readInt32 and readInt16 do the same, so 01 00 00 00 reads as int 1.
        for (int i= 7 ; i >= 0;i--){
            dato[i] = readByte();
        }
        ByteBuffer byte2dbl = ByteBuffer.wrap(dato);
        return byte2dbl.getDouble();
    }

    private Object readSingle() {
        // A single has the four little-endian bytes of an int32.
        return Float.intBitsToFloat(((Number) readInt32()).intValue());
    }

    private Object readChar() {
        // A char is written as its UTF-8 bytes, as strings are; the first byte gives their count.
        byte first = readByte();
        // For example C3 A9: C3 & E0 equals C0, so two bytes are read and they decode to 'é'.
        int length = (first & 0xE0) == 0xC0 ? 2 : (first & 0xF0) == 0xE0 ? 3 : 1;
        byte dataChar []= new byte[length];
        dataChar[0] = first;
        for (int i=1;i < length; i++){
            dataChar[i] = readByte();
        }
        return new String(dataChar, StandardCharsets.UTF_8).charAt(0);
    }

    /**
     * Each byte adds its low 7 bits at the next 7-bit position for as long as its high bit is set:
     * 96 01 gives 22 + (1 << 7) = 150.
     */
    private int read7BitEncodedInt(){
        int count = 0;
        int shift = 0;
        byte b;
        do
        {
            // Check for a corrupted stream.  Read a max of 5 bytes.
            if (shift == 5 * 7)  // 5 bytes max per Int32, shift += 7
                return -1;


            // ReadByte handles end of stream cases for us.
            b = readByte();
            count |= (b & 0x7F) << shift;
            shift += 7;
        } while ((b & 0x80) != 0);

        return count;
    }

    private Object readString() {
        if (this.data == null){
            return "";
        }
        // The length counts UTF-8 bytes, not characters; an overlong varint gives -1 and the
        // string reads as empty.
        int length = read7BitEncodedInt();
        if (length < 0){
            return "";
        }
        byte dataString []= new byte[length];
        for (int i=0;i < length; i++){
            dataString[i] = readByte();
        }
        String str = "";
        try {
            str = new String(dataString, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return str;
    }

    private Object readInt64() {
        if (pos + 8 > data.length){
            return 0;
        }
        byte dato []= new byte[8];
        for (int i= 7 ; i >= 0;i--){
            dato[i] = readByte();
        }
        ByteBuffer byte2long = ByteBuffer.wrap(dato);
        return byte2long.getLong();
    }

    private Object readInt32() {
        if (pos + 4 > data.length){
            return 0;
        }
        byte dato []= new byte[4];
        for (int i= 3 ; i >= 0;i--){
            dato[i] = readByte();
        }
        ByteBuffer byte2long = ByteBuffer.wrap(dato);
        return byte2long.getInt();
    }

    private Object readInt16() {
        if (pos + 2 > data.length){
            return 0;
        }
        byte dato []= new byte[2];
        for (int i= 1 ; i >= 0;i--){
            dato[i] = readByte();
        }
        ByteBuffer byte2long = ByteBuffer.wrap(dato);
        return byte2long.getShort();
    }

    private Object readDateTime() {
        return null;
    }

    private Object readBoolean() {
        return readByte() != 0;
    }

    /**
     * Consumes one byte; 0 to 14 come back unchanged and anything else as OTHERTYPE. At the end of
     * data the byte reads as 0, so readObject then returns null.
     */
    public byte readObjectType(){
        byte type = readByte();
        switch(type)
        {
            case NULLTYPE:
                return NULLTYPE;
            case BOOLTYPE:
                return BOOLTYPE;
            case BYTETYPE:
                return BYTETYPE;
            case UINT16TYPE:
                return UINT16TYPE;
            case UINT32TYPE:
                return UINT32TYPE;
            case UINT64TYPE:
                return UINT64TYPE;
            case SBYTETYPE:
                return SBYTETYPE;
            case INT16TYPE:
                return INT16TYPE;
            case INT32TYPE:
                return INT32TYPE;
            case INT64TYPE:
                return INT64TYPE;
            case CHARTYPE:
                return CHARTYPE;
            case STRINGTYPE:
                return STRINGTYPE;
            case SINGLETYPE:
                return SINGLETYPE;
            case DOUBLETYPE:
                return DOUBLETYPE;
            case DATETIMETYPE:
                return DATETIMETYPE;
            default:
                return OTHERTYPE;
        }
    }

    /**
     * The count must be a tagged int32, or the cast throws ClassCastException. Two values follow
     * per point, each a tag byte plus 8 little-endian bytes, and they are kept in order in the
     * result.
     */
    public Object readNCoors(){
        Integer numPoints = (Integer)this.readObject();
        // Each coordinate takes a type byte plus 8 bytes of double data
        long remaining = (long) data.length - pos;
        // Each point needs 2 × 9 bytes, so 3 points need 54. The long product cannot overflow.
        // Because every coordinate is covered, each readDouble below has its 8 bytes and returns a
        // Double.
        if (numPoints < 0 || (long) numPoints * 2 * 9 > remaining){
            throw new IllegalArgumentException("Invalid number of points: " + numPoints);
        }
        Double[] ncoors = new Double[numPoints * 2];
        for (int j = 0; j < numPoints * 2; j++){
            // Skip the type byte preceding each coordinate
            this.pos ++;
            ncoors[j] = (Double)this.readDouble();
        }
        return ncoors;
    }
}

/*
 * Holds an attribute's name and type name, both public and set by the constructor.
 */
package dorneza.com.visorsigpac.utilsigpac.SigPacWrapper;

public class VectorSourceAttribute {
    public String name;
    public String typefullname;

    public VectorSourceAttribute(String name, String typefullname){
        this.name = name;
        this.typefullname = typefullname;
    }
}

/*
 * Declares getmetadata, which takes a string and has an empty body.
 */
package dorneza.com.visorsigpac.utilsigpac.SigPacWrapper;

public class VectorSource {
    public void getmetadata(String outStream) {
    }
}

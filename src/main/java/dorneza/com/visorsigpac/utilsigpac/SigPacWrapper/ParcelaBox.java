/*
 * A mutable holder that pairs a numeric ID with a coordinate array and a sigpacid string. Only the
 * ID is set at construction, so coords and sigpacid stay null until their setters run.
 */
package dorneza.com.visorsigpac.utilsigpac.SigPacWrapper;

public class ParcelaBox {
    private long ID;
    private double[] coords;
    private String sigpacid;
    public ParcelaBox(long ID){
        this.ID = ID;

    }

    public long getID() {
        return ID;
    }

    public void setID(long ID) {
        this.ID = ID;
    }

    public double[] getCoords() {
        return coords;
    }

    public void setCoords(double[] coords) {
        this.coords = coords;
    }

    public String getSigpacid() {
        return sigpacid;
    }

    public void setSigpacid(String sigpac) {
        this.sigpacid = sigpac;
    }

}

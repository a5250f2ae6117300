/*
 * Maps a projected X,Y point to tile column i and row j at a zoom level. The extent is fixed at
 * ±2.00375083427892E+07 on both axes, with one root tile per axis. At level n each axis splits
 * into nx0·2^n tiles.
 */
package dorneza.com.visorsigpac.utilsigpac;

public class GeoTileSystem {

    private GeoTileSystemParams pars;
    private Integer srid;
    private int nx0;
    private int ny0;
    private double epsilon;

    public GeoTileSystem(Integer sysid) {

        this.srid = sysid;
        this.nx0 = 1;
        this.ny0 = 1;

        this.epsilon = 1e-10; // TODO: which epsilon?

        this.pars = new GeoTileSystemParams(2.00375083427892E+07, -2.00375083427892E+07, 2.00375083427892E+07, -2.00375083427892E+07);
        loadPixelsPerVectorUnit(sysid);

    }

    public GeoTileSystemTileIndex XYToTileIJ(double X, double Y, int level) {

        double p = Math.pow(2, level);
System.out.println(pars.XMax-pars.XMin);
System.out.println((pars.XMax-pars.XMin)/(nx0*p));
System.out.println((X - pars.XMin) / ((pars.XMax-pars.XMin)/(nx0*p)));
        // At level 1 a tile is 2.00375e7 wide, so X = 0 gives (0 + 2.00375e7) / 2.00375e7 = 1, i =
        // 1. Rows count up from YMin, and intValue truncates toward zero.
        Integer i = Double.valueOf((X - pars.XMin) / ((pars.XMax-pars.XMin)/(nx0*p))).intValue();
        Integer j = Double.valueOf((Y - pars.YMin) / ((pars.YMax-pars.YMin)/(ny0*p))).intValue();

        return new GeoTileSystemTileIndex(level, i, j);

    }

    private void loadPixelsPerVectorUnit(Integer sysid) {

    }


}

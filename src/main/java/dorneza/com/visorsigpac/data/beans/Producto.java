/*
 * Mutable bean for one product record: text fields plus the numeric ids id_producto, id_grupo and
 * id_plaga, and a separate text id_producto_bd. Each field is read and written only through its
 * own getter and setter, which do no checking, so the values stay as given.
 */
package dorneza.com.visorsigpac.data.beans;

public class Producto {
    /**
     * A long that defaults to 0 when never set, so an unset id reads the same as id 0; id_grupo
     * and id_plaga behave the same way.
     */
    private long id_producto;
    private String producto;
    private String formulado;
    private String titular;
    private String num_registro;
    private String grupo;
    private String plaga;
    /**
     * Kept as text, so no unit or number format is checked here.
     */
    private String plazo_seguridad;
    /**
     * Stored as a String, apart from the long id_producto; nothing in this class keeps the two in
     * step.
     */
    private String id_producto_bd;
    private int id_grupo;
    private long id_plaga;


    public long getId_producto() {
        return id_producto;
    }

    public void setId_producto(long id_producto) {
        this.id_producto = id_producto;
    }

    public String getProducto() {
        return producto;
    }

    public void setProducto(String producto) {
        this.producto = producto;
    }

    public String getNum_registro() {
        return num_registro;
    }

    public void setNum_registro(String num_registro) {
        this.num_registro = num_registro;
    }

    public String getTitular() {
        return titular;
    }

    public void setTitular(String titular) {
        this.titular = titular;
    }

    public String getFormulado() {
        return formulado;
    }

    public void setFormulado(String formulado) {
        this.formulado = formulado;
    }

    public String getGrupo() {
        return grupo;
    }

    public void setGrupo(String grupo) {
        this.grupo = grupo;
    }

    public String getPlaga() {
        return plaga;
    }

    public void setPlaga(String plaga) {
        this.plaga = plaga;
    }

    public String getPlazo_seguridad() {
        return plazo_seguridad;
    }

    public void setPlazo_seguridad(String plazo_seguridad) {
        this.plazo_seguridad = plazo_seguridad;
    }

    public int getId_grupo() {
        return id_grupo;
    }

    public void setId_grupo(int id_grupo) {
        this.id_grupo = id_grupo;
    }

    public long getId_plaga() {
        return id_plaga;
    }

    public void setId_plaga(long id_plaga) {
        this.id_plaga = id_plaga;
    }

    public String getId_producto_bd() {
        return id_producto_bd;
    }

    public void setId_producto_bd(String id_producto_bd) {
        this.id_producto_bd = id_producto_bd;
    }
}

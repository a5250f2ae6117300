package dorneza.com.visorsigpac.views.adapters;

/**
 * Product list adapter of ProductoActivity, which only declares a field of this type; it has no
 * rows yet.
 */
public class ListaProductosAdapter {
}

/*
 * Declares intent keys, a result code and fields for a product screen, but onCreate only calls the
 * superclass, so no layout is set and none of the fields are assigned.
 */
package dorneza.com.visorsigpac.views;

import dorneza.com.visorsigpac.views.adapters.ListaProductosAdapter;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.realm.Realm;

public class ProductoActivity extends AppCompatActivity {
    public static final String PRODUCTO_RESPONSE="com.dorneza.ager.congeladosnavarra.PRODUCTO_RESPONSE";
    public static final String CULTIVO="com.dorneza.ager.congeladosnavarra.CULTIVO";
    public static final int OK= 40001;
    private RecyclerView rvlistaproductos;
    private LinearLayoutManager lmanager;
    private EditText etBusqueda;
    private Realm rm;
    private Spinner selunidadestratamiento;
    private ListaProductosAdapter adapter;
    private EditText etdosis;
    private String cultivosel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }
}

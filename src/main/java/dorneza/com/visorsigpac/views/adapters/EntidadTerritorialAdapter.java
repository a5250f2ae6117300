/*
 * Adapts a list of EntidadTerritorialDto to the platform's simple spinner layouts. Both the closed
 * spinner and each drop-down row reuse the base ArrayAdapter's TextView and overwrite its text
 * with getNombre, so what is shown never depends on the DTO's toString.
 */
package dorneza.com.visorsigpac.views.adapters;

import dorneza.com.visorsigpac.data.beans.EntidadTerritorialDto;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Spinner adapter for municipalities, polygons or parcels: each row shows the entity's name and
 * getItem gives the EntidadTerritorialDto itself.
 */
public class EntidadTerritorialAdapter extends ArrayAdapter<EntidadTerritorialDto> {

    public EntidadTerritorialAdapter(List<EntidadTerritorialDto> entidades, Context context) {
        super(context, android.R.layout.simple_spinner_item, entidades);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base call inflates or recycles the row and fills it from toString; the next line
        // replaces that text. The cast holds because simple_spinner_item's root is a TextView.
        TextView tv = (TextView) super.getView(position, convertView, parent);
        tv.setText(getItem(position).getNombre());
        return tv;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView tv = (TextView) super.getDropDownView(position, convertView, parent);
        tv.setText(getItem(position).getNombre());
        return tv;
    }
}

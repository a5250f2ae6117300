package dorneza.com.visorsigpac.views.diario;

import dorneza.com.visorsigpac.R;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * A simple {@link Fragment} subclass.
 */
public class RegistroDiarioBaseFragment extends Fragment {

    public RegistroDiarioBaseFragment() {
        // Required empty public constructor
    }


    /**
     * The layout is inflated without attaching it, because the fragment manager adds the returned
     * view to the container itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_registro_diario_base, container, false);
    }
}

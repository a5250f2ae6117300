/*
 * Supplies as many pages as TAB_TITLES has entries. The page at position p is a
 * PlaceholderFragment with section number p + 1, titled from the matching string resource. Each
 * fragment keeps its number in its argument Bundle and inflates fragment_main to show it.
 */
package dorneza.com.visorsigpac.views.ui.main;

import dorneza.com.visorsigpac.R;
import dorneza.com.visorsigpac.databinding.FragmentMainBinding;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Gives MainActivity's ViewPager one placeholder page per tab title.
 */
public class SectionsPagerAdapter extends FragmentPagerAdapter {

    private static final int[] TAB_TITLES = new int[]{R.string.tab_text_1, R.string.tab_text_2};
    private final Context mContext;

    public SectionsPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        mContext = context;
    }

    @Override
    public Fragment getItem(int position) {
        // Section numbers start at 1: position 0 gives section 1.
        return PlaceholderFragment.newInstance(position + 1);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // position must be below TAB_TITLES.length, which the pager keeps because it reads
        // getCount.
        return mContext.getResources().getString(TAB_TITLES[position]);
    }

    @Override
    public int getCount() {
        return TAB_TITLES.length;
    }

    /**
     * A page of fragment_main that shows its section number.
     */
    public static class PlaceholderFragment extends Fragment {

        private static final String ARG_SECTION_NUMBER = "section_number";

        public static PlaceholderFragment newInstance(int index) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle bundle = new Bundle();
            // Keeping the number in the arguments rather than in a field lets the system restore
            // it when it recreates the fragment through its no-argument constructor.
            bundle.putInt(ARG_SECTION_NUMBER, index);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            FragmentMainBinding binding = FragmentMainBinding.inflate(inflater, container, false);
            // Without arguments the page falls back to section 1; section_format receives the
            // number as its format argument.
            int index = getArguments() != null ? getArguments().getInt(ARG_SECTION_NUMBER) : 1;
            binding.sectionLabel.setText(getString(R.string.section_format, index));
            return binding.getRoot();
        }
    }
}

/*
 * Main screen: inflates the layout through view binding and links the tab strip to a view pager
 * whose pages come from SectionsPagerAdapter.
 */
package dorneza.com.visorsigpac.views;

import dorneza.com.visorsigpac.databinding.ActivityMainBinding;
import dorneza.com.visorsigpac.views.ui.main.SectionsPagerAdapter;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

public class MainActivity extends AppCompatActivity {

    private ActivityMainBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        SectionsPagerAdapter sectionsPagerAdapter = new SectionsPagerAdapter(this, getSupportFragmentManager());
        ViewPager viewPager = binding.viewPager;
        viewPager.setAdapter(sectionsPagerAdapter);
        TabLayout tabs = binding.tabs;
        // setupWithViewPager builds the tabs from the adapter's page titles and keeps the tab and
        // page selection in step.
        tabs.setupWithViewPager(viewPager);

    }
}

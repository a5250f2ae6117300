/*
 * A single Robolectric test of the tabbed MainActivity. It checks that there are two tabs with
 * their labels, that page 0 shows "Sección 1", and that a click on the second tab moves the
 * ViewPager to page 1, whose fragment shows "Sección 2".
 */
package dorneza.com.visorsigpac.views;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import dorneza.com.visorsigpac.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void tabsShowThePagerPagesWithTheirSectionLabels() {
        // Unlike the other screens' tests, this one starts without TestSupport.freshStart.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Pestaña 1", tabs.getTabAt(0).getText().toString());
        assertEquals("Pestaña 2", tabs.getTabAt(1).getText().toString());
        assertEquals("Sección 1", label(activity, 0));

        // Clicks the tab's own view, as a user tap would; the pager must then follow to page 1.
        tabs.getTabAt(1).view.performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Sección 2", label(activity, 1));
    }

    private static String label(MainActivity activity, int page) {
        // Finds the page's fragment by the tag a FragmentPagerAdapter gives it:
        // "android:switcher:", the pager's view id, then the page position.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + page);
        return ((TextView) fragment.requireView().findViewById(R.id.section_label)).getText().toString();
    }
}

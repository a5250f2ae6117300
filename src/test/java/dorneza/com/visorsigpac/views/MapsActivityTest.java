/*
 * A single Robolectric smoke test of the launcher map screen. It checks that the map, drawer, FAB
 * menu and progressive search box are present, and that PremiumManager reports no purchase.
 */
package dorneza.com.visorsigpac.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.github.clans.fab.FloatingActionMenu;

import dorneza.com.visorsigpac.R;
import dorneza.com.visorsigpac.TestSupport;
import dorneza.com.visorsigpac.utilsubscription.PremiumManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapsActivityTest {

    @Before
    public void setUp() {
        TestSupport.freshStart();
    }

    @Test
    public void launcherOpensTheMapScreenUnpaid() throws Exception {
        MapsActivity activity = Robolectric.buildActivity(MapsActivity.class).setup().get();
        // sharedInstance is set some time after setup; waiting keeps the later isPremium call from
        // reading null.
        TestSupport.waitFor(() -> PremiumManager.sharedInstance != null);
        assertNotNull(activity.findViewById(R.id.map));
        assertNotNull((DrawerLayout) activity.findViewById(R.id.drawer_layout));
        assertNotNull((FloatingActionMenu) activity.findViewById(R.id.fabMenu));
        // The progressive search box is visible on an unpaid start.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.idBuscadorProgresivo).getVisibility());
        assertFalse(PremiumManager.sharedInstance.isPremium());
    }
}

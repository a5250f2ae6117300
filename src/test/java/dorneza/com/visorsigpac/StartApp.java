/*
 * Starts from a fresh state and builds MapsActivity through its whole setup. Once
 * PremiumManager.sharedInstance exists, it walks the decor view depth first to print its texts,
 * then draws the view into an ARGB bitmap and writes it as a PNG.
 */
package dorneza.com.visorsigpac;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import dorneza.com.visorsigpac.utilsubscription.PremiumManager;
import dorneza.com.visorsigpac.views.MapsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (not part of the test suite): boots VisorApplication and the launcher
 * MapsActivity under Robolectric with the stand-ins, prints the first screen's visible texts and
 * saves it as target/start-screen.png. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestSupport.freshStart();
        MapsActivity activity = Robolectric.buildActivity(MapsActivity.class).setup().get();
        // Capturing only after the shared PremiumManager appears means the screen reflects the
        // state after that initialisation.
        TestSupport.waitFor(() -> PremiumManager.sharedInstance != null);
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen " + activity.getTitle() + ":");
        printTexts(root);
        // createBitmap throws for a zero width or height, so this relies on setup having laid out
        // the decor view.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, and the target directory must
        // already exist for the file to open.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/start-screen.png (" + root.getWidth() + "x" + root.getHeight() + ")");
    }

    private static void printTexts(View view) {
        // isShown also checks every ancestor, so a hidden view is skipped together with its whole
        // subtree.
        if (!view.isShown()) return;
        // Empty texts are skipped, so only visible, non-blank labels are printed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}

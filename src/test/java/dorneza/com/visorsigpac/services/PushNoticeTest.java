/*
 * Checks that push messages reach the map screen as a notice dialog. A data message handed
 * straight to VisorMessagingService shows a NotificacionDialog with its HTML markup removed, a
 * downloaded image and a tappable link. The same notice can also come from an extra on the map's
 * launch intent. Each test builds MapsActivity and waits for PremiumManager.sharedInstance to be
 * set before it delivers anything. A message with only notification fields leaves the open dialog
 * in place.
 */
package dorneza.com.visorsigpac.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import com.google.firebase.messaging.RemoteMessage;
import com.squareup.picasso.PicassoProvider;

import dorneza.com.visorsigpac.R;
import dorneza.com.visorsigpac.TestSupport;
import dorneza.com.visorsigpac.utilsubscription.PremiumManager;
import dorneza.com.visorsigpac.views.MapsActivity;
import dorneza.com.visorsigpac.views.NotificacionDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PushNoticeTest {

    @Before
    public void setUp() {
        TestSupport.freshStart();
        // Android starts the manifest's providers with the app; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @Test
    public void dataMessageShowsTheNoticeWithTextImageAndLink() {
        MapsActivity activity = Robolectric.buildActivity(MapsActivity.class).setup().get();
        TestSupport.waitFor(() -> PremiumManager.sharedInstance != null);
        Bundle message = new Bundle();
        // RemoteMessage reads the sender from the "from" key, so the message looks as if it came
        // through a topic.
        message.putString("from", "/topics/NOTICIAS_GENERAL");
        // The bold tags must not show: the assertion below expects the plain words, so the dialog
        // renders the content as HTML rather than as literal text.
        message.putString(VisorMessagingService.NOTIFICATION_CONTENT, "<b>Nueva</b> campaña PAC");
        message.putString(VisorMessagingService.NOTIFICATION_IMAGE, "http://avisos.example/pac.png");
        message.putString(VisorMessagingService.NOTIFICATION_URL, "https://avisos.example/pac");
        // Robolectric creates the service and the test calls it directly, so no Firebase delivery
        // is involved; the Bundle becomes the message's data.
        Robolectric.buildService(VisorMessagingService.class).create().get().onMessageReceived(new RemoteMessage(message));
        // The dialog appears asynchronously after the service returns, so the test polls for it
        // instead of reading it at once.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof NotificacionDialog);

        Dialog notice = ShadowDialog.getLatestDialog();
        TextView text = notice.findViewById(R.id.tvMensaje);
        assertEquals("Nueva campaña PAC", text.getText().toString());
        ImageView image = notice.findViewById(R.id.ivNotification);
        // Picasso hands finished images over in 200 ms batches, timed by the (paused) device clock.
        TestSupport.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return image.getDrawable() != null;
        });
        // A drawable alone could be any image; the width of 320 checks that the image from the
        // message's address was loaded.
        assertEquals(320, image.getDrawable().getIntrinsicWidth());
        // Earlier starts are cleared so that the next started activity read can only come from the
        // tap below.
        shadowOf(activity.getApplication()).clearNextStartedActivities();
        // Tapping the text opens the message's link as an ACTION_VIEW intent and dismisses the
        // notice.
        text.performClick();
        Intent link = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(Uri.parse("https://avisos.example/pac"), link.getData());
        assertFalse(notice.isShowing());
    }

    @Test
    public void noticeFromTheLaunchIntentWithoutImageOrLinkAndNotificationOnlyMessages() {
        // The launch intent carries the notice under the same key the service uses for data
        // messages, so MapsActivity shows it on start.
        Intent launch = new Intent(Intent.ACTION_MAIN).putExtra(VisorMessagingService.NOTIFICATION_CONTENT, "Aviso");
        MapsActivity activity = Robolectric.buildActivity(MapsActivity.class, launch).setup().get();
        TestSupport.waitFor(() -> PremiumManager.sharedInstance != null);
        Dialog notice = ShadowDialog.getLatestDialog();
        // With no image key in the extras, the image view is hidden rather than left empty.
        assertEquals(View.GONE, notice.findViewById(R.id.ivNotification).getVisibility());
        shadowOf(activity.getApplication()).clearNextStartedActivities();
        // With no link, a tap starts nothing and the notice stays open.
        notice.findViewById(R.id.tvMensaje).performClick();
        assertTrue(notice.isShowing());
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());

        Bundle message = new Bundle();
        // A body under the "gcm.n." prefix belongs to the notification part of the message, so the
        // message carries no data content.
        message.putString("gcm.n.body", "Solo notificación");
        Robolectric.buildService(VisorMessagingService.class).create().get().onMessageReceived(new RemoteMessage(message));
        TestSupport.waitFor(() -> true);
        // The latest dialog must still be the first notice, which shows that the notification-only
        // message opened no new one.
        assertSame(notice, ShadowDialog.getLatestDialog());
    }
}

/*
 * An IntentService that receives intents on its worker thread and compares each action with
 * ACTION_RESTORE. No other action is recognised.
 */
package dorneza.com.visorsigpac.data;

import android.app.IntentService;
import android.content.Intent;

public class RestoreIntentService extends IntentService {

    /**
     * The action string that senders must set on the intent.
     */
    public static final String ACTION_RESTORE = "dorneza.com.visorsigpac.action.RESTORE";

    public RestoreIntentService() {
        super("RestoreIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_RESTORE.equals(action)) {


            }
        }
    }


}

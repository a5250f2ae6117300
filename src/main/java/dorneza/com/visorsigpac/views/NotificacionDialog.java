/*
 * Dialog that shows a notification described by intent extras: HTML text, an optional image loaded
 * with Picasso, and an optional link. Tapping the text or the image opens the link and dismisses
 * the dialog. Builder.create hands only the context and the intent to a new dialog, so anything
 * else set on the builder is dropped.
 */
package dorneza.com.visorsigpac.views;

import dorneza.com.visorsigpac.R;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class NotificacionDialog extends AlertDialog implements View.OnClickListener{

    private ImageView ivMensaje;
    private TextView tvMensaje;

    private Intent notificationIntent;

    /**
     * Only this constructor sets notificationIntent, which initUI and onClick read.
     */
    protected NotificacionDialog(@NonNull Context context, Intent notificationIntent) {
        super(context);
        this.notificationIntent = notificationIntent;
    }

    protected NotificacionDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    protected NotificacionDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The custom layout supplies the whole content and initUI fills it from the intent.
        setContentView(R.layout.notificacion_dialog_layout);
        initUI();
    }

    private void initUI(){
        tvMensaje = findViewById(R.id.tvMensaje);
        ivMensaje = findViewById(R.id.ivNotification);

        // notificationContent is parsed as HTML, so tags in it are rendered as formatting.
        tvMensaje.setText(Html.fromHtml(notificationIntent.getStringExtra("notificationContent")));
        ivMensaje.setOnClickListener(this);
        tvMensaje.setOnClickListener(this);

        // A null or empty image extra hides the image; a failed load only logs and leaves the view
        // visible.
        if(notificationIntent.getStringExtra("notificationImage")!=null && !notificationIntent.getStringExtra("notificationImage").isEmpty()){
            Picasso.get().load(notificationIntent.getStringExtra("notificationImage")).into(ivMensaje, new Callback() {
                @Override
                public void onSuccess() {
                    Log.d("NOTI_DIALOG","Se cargo la imagen");
                }

                @Override
                public void onError(Exception e) {
                    e.printStackTrace();
                }
            });
        }else{
            ivMensaje.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        //Se hizo click ir a la url si eso
        if(notificationIntent.getStringExtra("notificationUrl") != null && !notificationIntent.getStringExtra("notificationUrl").isEmpty()){
            // Without a notificationUrl extra a tap does nothing and the dialog stays open.
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(notificationIntent.getStringExtra("notificationUrl")));
            getContext().startActivity(i);
            dismiss();
        }
    }

    public static class Builder extends AlertDialog.Builder{

        private Intent notificationIntent;

        public Builder(@NonNull Context context, Intent intent) {
            super(context);
            this.notificationIntent = intent;
        }

        @Override
        public AlertDialog create() {
            // Builder settings such as title or buttons do not reach the returned dialog.
            return new NotificacionDialog(getContext(), notificationIntent);
        }
    }
}

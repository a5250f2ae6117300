package dorneza.com.visorsigpac.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;

/**
 * Resolves <img src> names in Html.fromHtml to drawables scaled to a fixed line height.
 */
public class ImageGetter implements Html.ImageGetter {
    private  final int lineHeight;
    private Context context;

    public ImageGetter(Context context, int lineHeight) {
    this.context = context;
    this.lineHeight = lineHeight;
    }

    @Override public Drawable getDrawable(String source) {

            // The name is looked up first in the app's drawables, then in the platform's. If
            // neither has it, null is returned.
            int id = context.getResources().getIdentifier(source, "drawable", context.getPackageName());
            if (id == 0) {
            // the drawable resource wasn't found in our package, maybe it is a stock android drawable?
            id = context.getResources().getIdentifier(source, "drawable", "android");
            }
            if (id == 0) {
            // prevent a crash if the resource still can't be found
            return null;
            }
            else {
            Drawable d = context.getResources().getDrawable(id);
            // Keeps the aspect ratio: with a 64×32 intrinsic size and lineHeight 40, ratio is 1.25
            // and the bounds are 80×40.
            double ratio = ((double)lineHeight) / ((double)d.getIntrinsicHeight());
            d.setBounds(0, 0, (int)(d.getIntrinsicWidth() * ratio), lineHeight);
            return d;
            }
            }
            }

package dorneza.com.visorsigpac.views;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView whose text may be HTML with <img src="drawable_name"> tags: such text is rendered
 * with the images, scaled to the line height by ImageGetter. Other text is shown as given.
 */
public class TextViewWithImages extends AppCompatTextView {

    public TextViewWithImages(Context context) {
        super(context);
    }

    public TextViewWithImages(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewWithImages(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (text != null && text.toString().contains("<img")) {
            super.setText(Html.fromHtml(text.toString(), new ImageGetter(getContext(), getLineHeight()), null), BufferType.SPANNABLE);
        } else {
            super.setText(text, type);
        }
    }
}

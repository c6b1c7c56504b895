package j;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** AppCompat's text view, under the name the copies use. */
public class g1_2 extends AppCompatTextView {
    public g1_2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

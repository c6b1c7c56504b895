package app.textinput;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.EditText;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import j.g1_2;

/**
 * Material's TextInputLayout with the members this package's copies read under these names
 * (Material keeps them package-private): d the edit text, b the start row, t0 whether the hint is
 * drawn expanded in the input area, j_3 the helper text row, c the end row.
 */
public class TextInputLayout extends com.google.android.material.textfield.TextInputLayout {
   public EditText d;
   public PrefixLayout b;
   public boolean t0;
   public final HelperRow j_3 = new HelperRow();
   public final EndRow c = new EndRow();

   public TextInputLayout(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   @Override
   public void addView(View child, int index, ViewGroup.LayoutParams params) {
      super.addView(child, index, params);
      this.d = this.getEditText();
   }

   /** Material syncs its start and end drawables with the rows in its own measure pass. */
   public void q() {
      this.requestLayout();
   }

   /** The counter's description while the text runs over the maximum length, else null. */
   public CharSequence getCounterOverflowDescription() {
      int length = this.d != null ? this.d.length() : 0;
      int maxLength = this.getCounterMaxLength();
      if (!this.isCounterEnabled() || maxLength <= 0 || length <= maxLength) {
         return null;
      }
      return this.getContext().getString(com.google.android.material.R.string.character_counter_overflowed_content_description, length, maxLength);
   }

   /** The helper text row; y is its text view while helper text is enabled. */
   public static final class HelperRow {
      public g1_2 y;
   }

   /**
    * The end row; b() is its end icon. With no end icon (the default) the node and the event stay
    * as they are.
    */
   public static final class EndRow {
      public EndRow b() {
         return this;
      }

      public void n(AccessibilityNodeInfoCompat info) {
      }

      public void o(AccessibilityEvent event) {
      }
   }
}

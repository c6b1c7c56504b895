package app.textinput;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.EditText;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Material's TextInputLayout with the members this package's copies read under these names
 * (Material keeps them package-private): the edit text, the start row, whether the hint is drawn
 * expanded in the input area, the helper text row and the end row.
 */
public class TextInputLayout extends com.google.android.material.textfield.TextInputLayout {
   public EditText editText;
   public PrefixLayout startLayout;
   public boolean hintExpanded;
   public final HelperRow indicatorViewController = new HelperRow();
   public final EndRow endLayout = new EndRow();

   public TextInputLayout(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   @Override
   public void addView(View child, int index, ViewGroup.LayoutParams params) {
      super.addView(child, index, params);
      this.editText = this.getEditText();
   }

   /** Material syncs its start and end drawables with the rows in its own measure pass. */
   public void updateDummyDrawables() {
      this.requestLayout();
   }

   /** The counter's description while the text runs over the maximum length, else null. */
   public CharSequence getCounterOverflowDescription() {
      int length = this.editText != null ? this.editText.length() : 0;
      int maxLength = this.getCounterMaxLength();
      if (!this.isCounterEnabled() || maxLength <= 0 || length <= maxLength) {
         return null;
      }
      return this.getContext().getString(com.google.android.material.R.string.character_counter_overflowed_content_description, length, maxLength);
   }

   /** The helper text row; helperTextView is its text view while helper text is enabled. */
   public static final class HelperRow {
      public AppCompatTextView helperTextView;
   }

   /**
    * The end row and its end icon. With no end icon (the default) the node and the event stay
    * as they are.
    */
   public static final class EndRow {
      public EndRow getEndIconDelegate() {
         return this;
      }

      public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfoCompat info) {
      }

      public void onPopulateAccessibilityEvent(AccessibilityEvent event) {
      }
   }
}

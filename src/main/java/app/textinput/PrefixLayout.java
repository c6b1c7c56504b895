/*
 * Horizontal row at the start of the text input layout, holding a start icon and an optional
 * prefix text. The constructor reads the styled attributes, sets up both children and adds them,
 * icon first. Any change in icon visibility re-pads the prefix and re-runs updateVisibility, which
 * decides whether the row shows and tells the input layout to update its dummy drawables.
 * onMeasure re-applies the prefix padding from the edit text, and getPrefixEndOffset reports the
 * horizontal space the row takes.
 */
package app.textinput;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.TintTypedArray;
import androidx.core.view.MarginLayoutParamsCompat;
import com.google.android.material.internal.CheckableImageButton;
import app.textinput.TextInputLayout;
import com.dordato.app.R;

import com.google.android.material.internal.ViewUtils;
import com.google.android.material.resources.MaterialResources;

import java.util.WeakHashMap;




public final class PrefixLayout extends LinearLayout {
   public final AppCompatTextView prefixTextView;
   public final TextInputLayout inputLayout;
   public final CheckableImageButton startIconView;
   public View.OnLongClickListener startIconLongClickListener;
   public boolean prefixHidden;
   public ColorStateList startIconTintList;
   public PorterDuff.Mode startIconTintMode;
   public int startIconMinSize;
   public ImageView.ScaleType startIconScaleType;
   public CharSequence prefixText;

   public PrefixLayout(TextInputLayout layout, TintTypedArray attr) {
      super(layout.getContext());
      this.inputLayout = layout;
      // Starts GONE; updateVisibility at the end of the constructor sets the real visibility.
      this.setVisibility(View.GONE);
      this.setOrientation(LinearLayout.HORIZONTAL);
      // Frame layout params fill the parent's height and pin the row to the start edge.
      this.setLayoutParams(
         new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START)
      );
      // Inflated without attaching; it is added with addView at the end, ahead of the prefix text.
      this.startIconView = (CheckableImageButton)LayoutInflater.from(this.getContext())
         .inflate(R.layout.design_text_input_start_icon, this, false);
      this.prefixTextView = new AppCompatTextView(this.getContext(), null);
      // At font scale 1.3 or more the icon's end margin is set to 0, which also lowers
      // getPrefixEndOffset by that margin.
      if (MaterialResources.isFontScaleAtLeast1_3(this.getContext())) {
         MarginLayoutParamsCompat.setMarginEnd((ViewGroup.MarginLayoutParams)this.startIconView.getLayoutParams(), 0);
      }

      // Clear the start icon's click and long-click listeners
      View.OnLongClickListener longClickListener = this.startIconLongClickListener;
      this.startIconView.setOnClickListener(null);
      IconHelper.setIconClickable(this.startIconView, longClickListener);
      this.startIconLongClickListener = null;
      this.startIconView.setOnLongClickListener(null);
      IconHelper.setIconClickable(this.startIconView, null);
      // Tint list and mode are read before the drawable, because setStartIconDrawable passes them
      // to applyIconTint.
      if (attr.hasValue(69)) {
         this.startIconTintList = MaterialResources.getColorStateList(this.getContext(), attr, 69);
      }

      if (attr.hasValue(70)) {
         this.startIconTintMode = ViewUtils.parseTintMode(attr.getInt(70, -1), null);
      }

      if (attr.hasValue(66)) {
         this.setStartIconDrawable(attr.getDrawable(66));
         if (attr.hasValue(65)) {
            CharSequence description = attr.getText(65);
            // Compared by reference, so the description is reassigned only when a different object
            // is read.
            if (this.startIconView.getContentDescription() != description) {
               this.startIconView.setContentDescription(description);
            }
         }

         // Checkable defaults to true and is set only when a start icon drawable attribute is
         // present.
         this.startIconView.setCheckable(attr.getBoolean(64, true));
      }

      // The size defaults to the minimum touch target dimension; a negative value throws before
      // any child is added.
      int iconSize = attr.getDimensionPixelSize(
         67, this.getResources().getDimensionPixelSize(R.dimen.mtrl_min_touch_target_size)
      );
      if (iconSize < 0) {
         throw new IllegalArgumentException("startIconSize cannot be less than 0");
      } else {
         // startIconMinSize begins at 0, so a size of 0 leaves the icon's minimum width and height
         // untouched.
         if (iconSize != this.startIconMinSize) {
            this.startIconMinSize = iconSize;
            this.startIconView.setMinimumWidth(iconSize);
            this.startIconView.setMinimumHeight(iconSize);
         }

         if (attr.hasValue(68)) {
            this.startIconScaleType = IconHelper.convertScaleType(attr.getInt(68, -1));
            this.startIconView.setScaleType(this.startIconScaleType);
         }

         this.prefixTextView.setVisibility(View.GONE);
         this.prefixTextView.setId(R.id.textinput_prefix_text);
         this.prefixTextView.setLayoutParams(
            new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
         );
         // A polite live region lets accessibility services announce prefix changes without
         // interrupting current speech.
         this.prefixTextView.setAccessibilityLiveRegion(View.ACCESSIBILITY_LIVE_REGION_POLITE);
         this.prefixTextView
            .setTextAppearance(attr.getResourceId(60, 0));
         if (attr.hasValue(61)) {
            this.prefixTextView.setTextColor(attr.getColorStateList(61));
         }

         CharSequence text = attr.getText(59);
         // Empty text is stored as null, so updateVisibility treats "" like no prefix, while the
         // view still gets the raw text.
         this.prefixText = !TextUtils.isEmpty(text) ? text : null;
         this.prefixTextView.setText(text);
         this.updateVisibility();
         this.addView(this.startIconView);
         this.addView(this.prefixTextView);
      }
   }

   /**
    * Horizontal space taken before the input text. It is the visible icon's measured width plus
    * the end margin of its params, plus the start padding of this row and of the prefix text. For
    * example, 48 + 8 + 0 + 16 = 72. An icon that is not VISIBLE adds 0.
    */
   public final int getPrefixEndOffset() {
      CheckableImageButton iconView = this.startIconView;
      int iconWidth;
      if (iconView.getVisibility() == View.VISIBLE) {
         int measuredWidth = iconView.getMeasuredWidth();
         ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)iconView.getLayoutParams();
         iconWidth = MarginLayoutParamsCompat.getMarginEnd(params) + measuredWidth;
      } else {
         iconWidth = 0;
      }

      AppCompatTextView textView = this.prefixTextView;
      int ownPadding = this.getPaddingStart();
      return textView.getPaddingStart() + ownPadding + iconWidth;
   }

   public final void setStartIconDrawable(Drawable drawable) {
      CheckableImageButton iconView = this.startIconView;
      iconView.setImageDrawable(drawable);
      // A non-null drawable is tinted, shown and given refreshed drawable state; null hides the
      // icon and clears its listeners and description.
      if (drawable != null) {
         ColorStateList tintList = this.startIconTintList;
         PorterDuff.Mode tintMode = this.startIconTintMode;
         TextInputLayout layout = this.inputLayout;
         IconHelper.applyIconTint(layout, iconView, tintList, tintMode);
         this.setStartIconVisible(true);
         IconHelper.refreshIconDrawableState(layout, iconView, this.startIconTintList);
      } else {
         this.setStartIconVisible(false);
         View.OnLongClickListener longClickListener = this.startIconLongClickListener;
         iconView.setOnClickListener(null);
         IconHelper.setIconClickable(iconView, longClickListener);
         this.startIconLongClickListener = null;
         iconView.setOnLongClickListener(null);
         IconHelper.setIconClickable(iconView, null);
         if (iconView.getContentDescription() != null) {
            iconView.setContentDescription(null);
         }
      }
   }

   /**
    * Acts only when the shown state changes, and only VISIBLE counts as shown: an INVISIBLE icon
    * asked to hide is left as it is. 0 is VISIBLE and 8 is GONE.
    */
   public final void setStartIconVisible(boolean visible) {
      CheckableImageButton iconView = this.startIconView;
      int visibility = iconView.getVisibility();
      int newVisibility = 0;
      boolean shown = false;
      if (visibility == 0) {
         shown = true;
      }

      if (shown != visible) {
         if (!visible) {
            newVisibility = 8;
         }

         iconView.setVisibility(newVisibility);
         // Padding is updated before visibility, since the prefix start padding depends on whether
         // the icon is visible.
         this.updatePrefixPadding();
         this.updateVisibility();
      }
   }

   /**
    * Does nothing until the layout has an edit text. The prefix copies the edit text's top and
    * bottom compound padding. Its start padding is 0 while the icon is visible, otherwise the edit
    * text's start padding.
    */
   public final void updatePrefixPadding() {
      TextView editText = this.inputLayout.editText;
      if (editText != null) {
         int paddingStart;
         if (this.startIconView.getVisibility() == 0) {
            paddingStart = 0;
         } else {
            paddingStart = editText.getPaddingStart();
         }

         int paddingTop = editText.getCompoundPaddingTop();
         // The end padding is a fixed dimension separating the prefix from the typed text, not a
         // value taken from the edit text.
         int paddingEnd = this.getContext()
            .getResources()
            .getDimensionPixelSize(R.dimen.material_input_text_to_prefix_suffix_padding);
         int paddingBottom = editText.getCompoundPaddingBottom();
         AppCompatTextView textView = this.prefixTextView;
         textView.setPaddingRelative(paddingStart, paddingTop, paddingEnd, paddingBottom);
      }
   }

   /**
    * Prefix text shows only when it is non-null and not hidden. The row goes GONE only when
    * neither the icon nor the text is shown. inputLayout.updateDummyDrawables() runs on every call.
    */
   public final void updateVisibility() {
      CharSequence text = this.prefixText;
      boolean iconShown = false;
      int textVisibility;
      if (text != null && !this.prefixHidden) {
         textVisibility = 0;
      } else {
         textVisibility = 8;
      }

      CheckableImageButton iconView = this.startIconView;
      if (iconView.getVisibility() == View.VISIBLE) {
         iconShown = true;
      }

      // With the icon GONE, text "$" not hidden gives a VISIBLE row; with prefixHidden set the
      // same row goes GONE.
      this.setVisibility(!iconShown && textVisibility != View.VISIBLE ? View.GONE : View.VISIBLE);
      this.prefixTextView.setVisibility(textVisibility);
      this.inputLayout.updateDummyDrawables();
   }

   @Override
   public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      // Re-run after each measure, so the prefix picks up the edit text's padding even when the
      // edit text was attached after construction.
      this.updatePrefixPadding();
   }
}

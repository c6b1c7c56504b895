/*
 * Builds the accessibility node for the text input layout from its edit text, hint, error,
 * placeholder and counter. It orders traversal after the prefix text or start icon, then lets the
 * end icon delegate adjust both the node and the events.
 */
package app.textinput;

import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.EditText;

import app.textinput.TextInputLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

public final class TextInputAccessibilityDelegate extends AccessibilityDelegateCompat {
   public final TextInputLayout inputLayout;

   public TextInputAccessibilityDelegate(TextInputLayout layout) {
      this.inputLayout = layout;
   }

   @Override
   public final void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfoCompat nodeInfoCompat) {
      AccessibilityNodeInfo info = nodeInfoCompat.unwrap();
      super.onInitializeAccessibilityNodeInfo(view, nodeInfoCompat);
      TextInputLayout layout = this.inputLayout;
      EditText editText = layout.getEditText();
      CharSequence text;
      if (editText != null) {
         text = editText.getText();
      } else {
         text = null;
      }

      CharSequence hint = layout.getHint();
      CharSequence error = layout.getError();
      CharSequence placeholderText = layout.getPlaceholderText();
      int counterMaxLength = layout.getCounterMaxLength();
      CharSequence counterOverflowDescription = layout.getCounterOverflowDescription();
      boolean hasText = !TextUtils.isEmpty(text);
      boolean hasHint = !TextUtils.isEmpty(hint);
      // The placeholder is appended to the hint only while the hint is not expanded.
      boolean appendPlaceholder = !layout.hintExpanded;
      boolean hasError = !TextUtils.isEmpty(error);
      boolean showingHint = true;
      String hintText = "";
      boolean showError;
      // An error is reported when the error text or the counter overflow description is non-empty;
      // the error text takes precedence.
      if (!hasError && TextUtils.isEmpty(counterOverflowDescription)) {
         showError = false;
      } else {
         showError = true;
      }

      if (hasHint) {
         hintText = hint.toString();
      }

      PrefixLayout prefixLayout = layout.startLayout;
      AppCompatTextView prefixView = prefixLayout.prefixTextView;
      // A visible prefix is labelled and read before this node; otherwise the node follows the
      // start icon, whatever its visibility.
      if (prefixView.getVisibility() == 0) {
         info.setLabelFor(prefixView);
         info.setTraversalAfter(prefixView);
      } else {
         info.setTraversalAfter(prefixLayout.startIconView);
      }

      // Text precedence is the typed text, then the hint, then the placeholder. With hint "Name"
      // and placeholder "Full name", the text is "Name, Full name" unless layout.hintExpanded is set.
      if (hasText) {
         info.setText(text);
      } else if (!TextUtils.isEmpty(hintText)) {
         info.setText(hintText);
         if (appendPlaceholder && placeholderText != null) {
            info.setText(hintText + ", " + placeholderText);
         }
      } else if (placeholderText != null) {
         info.setText(placeholderText);
      }

      // showingHint stays true only when there is no typed text.
      if (!TextUtils.isEmpty(hintText)) {
         info.setHintText(hintText);
         if (hasText) {
            showingHint = false;
         }

         info.setShowingHintText(showingHint);
      }

      int maxTextLength = counterMaxLength;
      // A max length is reported only when the text length equals the counter maximum: with a max
      // of 10, 7 characters gives -1 and 10 characters gives 10.
      if (text == null || text.length() != counterMaxLength) {
         maxTextLength = -1;
      }

      info.setMaxTextLength(maxTextLength);
      if (showError) {
         CharSequence errorText;
         if (hasError) {
            errorText = error;
         } else {
            errorText = counterOverflowDescription;
         }

         info.setError(errorText);
      }

      AppCompatTextView helperView = layout.indicatorViewController.helperTextView;
      if (helperView != null) {
         // A second setLabelFor replaces the first, so the helper text wins over the prefix when
         // both exist.
         info.setLabelFor(helperView);
      }

      // The end icon delegate runs last, after every field above has been set.
      layout.endLayout.getEndIconDelegate().onInitializeAccessibilityNodeInfo(nodeInfoCompat);
   }

   @Override
   public final void onPopulateAccessibilityEvent(View view, AccessibilityEvent event) {
      super.onPopulateAccessibilityEvent(view, event);
      this.inputLayout.endLayout.getEndIconDelegate().onPopulateAccessibilityEvent(event);
   }
}

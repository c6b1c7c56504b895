/*
 * Parcelable view state holding an error text and an error-enabled flag. writeToParcel writes the
 * super state, the error and an int flag in that order, and the parcel constructor reads them back
 * in the same order after AbsSavedState has consumed the super state.
 */
package app.textinput;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.customview.view.AbsSavedState;

public final class SavedState extends AbsSavedState {
   /**
    * A class-loader creator, so the loader reaches the super state; the one-argument form passes
    * null.
    */
   public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.ClassLoaderCreator<SavedState>() {
      @Override
      public SavedState createFromParcel(Parcel in, ClassLoader loader) {
         return new SavedState(in, loader);
      }

      @Override
      public SavedState createFromParcel(Parcel in) {
         return new SavedState(in, null);
      }

      @Override
      public SavedState[] newArray(int size) {
         return new SavedState[size];
      }
   };
   public CharSequence error;
   public boolean errorEnabled;

   public SavedState(Parcel parcel, ClassLoader loader) {
      super(parcel, loader);
      this.error = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel);
      // Only an exact 1 restores enabled; any other int reads as false.
      int flag = parcel.readInt();
      boolean enabled = true;
      if (flag != 1) {
         enabled = false;
      }

      this.errorEnabled = enabled;
   }

   public SavedState(Parcelable superState) {
      super(superState);
   }

   @Override
   public final String toString() {
      return "TextInputLayout.SavedState{"
         + Integer.toHexString(System.identityHashCode(this))
         + " error="
         + this.error
         + "}";
   }

   @Override
   public final void writeToParcel(Parcel parcel, int flags) {
      parcel.writeParcelable(getSuperState(), flags);
      TextUtils.writeToParcel(this.error, parcel, flags);
      parcel.writeInt(this.errorEnabled ? 1 : 0);
   }
}

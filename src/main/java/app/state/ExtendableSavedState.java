package app.state;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import j.e3_2;

import p.k_2;

import s0.b_2;

public final class ExtendableSavedState extends b_2 {
    public static final Parcelable.Creator<ExtendableSavedState> CREATOR = new e3_2(11);
    public final k_2 states;

    /**
     * Reads in the order writeToParcel writes after the parent state: a count, that many keys,
     * then that many bundles. keys[i] and bundles[i] form one entry, and a count of 0 gives no
     * entries.
     */
    public ExtendableSavedState(Parcel parcel, ClassLoader loader) {
        super(parcel, loader);
        int count = parcel.readInt();
        String[] keys = new String[count];
        parcel.readStringArray(keys);
        Bundle[] bundles = new Bundle[count];
        parcel.readTypedArray(bundles, Bundle.CREATOR);
        this.states = new k_2(count);
        for (int i = 0; i < count; i++) {
            this.states.put(keys[i], bundles[i]);
        }
    }

    @Override
    public final String toString() {
        return "ExtendableSavedState{" + Integer.toHexString(System.identityHashCode(this)) + " states=" + this.states + "}";
    }

    @Override // s0.b_2
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(this.d, flags);
        k_2 stateMap = this.states;
        int size = stateMap.f;
        parcel.writeInt(size);
        String[] keys = new String[size];
        Bundle[] bundles = new Bundle[size];
        for (int i = 0; i < size; i++) {
            keys[i] = (String) stateMap.h(i);
            bundles[i] = (Bundle) stateMap.j(i);
        }
        // Keys must come before bundles to match the constructor's reads. Swapping the two breaks
        // restoring.
        parcel.writeStringArray(keys);
        parcel.writeTypedArray(bundles, 0);
    }

    public ExtendableSavedState(Parcelable parcelable) {
        super(parcelable);
        this.states = new k_2();
    }
}

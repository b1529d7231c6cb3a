/*
 * Parcelable view state that carries the panel's open flag as an int alongside the base view
 * state.
 */
package com.mivorio.dev128364.app179053;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/*package*/
class SlidingPanel$SavedState extends View.BaseSavedState {
    public static final Parcelable.Creator<SlidingPanel$SavedState> CREATOR = new SavedStateCreator();
    int isOpenState;

    /**
     * Restores the state from a parcel.
     */
    SlidingPanel$SavedState(Parcel in) {
        super(in);
        // Must read in the order writeToParcel writes: base state first, then this int.
        this.isOpenState = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeInt(this.isOpenState);
    }
}

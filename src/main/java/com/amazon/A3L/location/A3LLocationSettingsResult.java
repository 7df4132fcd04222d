/*
 * Pairs a location settings states snapshot with an optional Play services Status, so the pair can
 * be returned as a Result and passed through a Parcel. The single-argument constructor leaves the
 * status null. writeToParcel writes the status first and then the states, and the parcel
 * constructor reads them back in that same order, so the two must change together.
 */
package com.amazon.A3L.location;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public class A3LLocationSettingsResult implements Result, Parcelable {

    private final Status status;
    private final A3LLocationSettingsStates a3LLocationSettingsStates;

    public A3LLocationSettingsResult(A3LLocationSettingsStates a3LLocationSettingsStates) {
        this(a3LLocationSettingsStates, null);
    }

    public A3LLocationSettingsResult(A3LLocationSettingsStates a3LLocationSettingsStates, Status status) {
        this.a3LLocationSettingsStates = a3LLocationSettingsStates;
        this.status = status;
    }

    public A3LLocationSettingsStates getLocationSettingsStates() {
        return a3LLocationSettingsStates;
    }

    @Override
    public Status getStatus() {
        return status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(status, flags);
        parcel.writeParcelable(a3LLocationSettingsStates, flags);
    }

    /**
     * Reads in the order writeToParcel wrote; swapping either side would read the states bytes as
     * a Status.
     */
    A3LLocationSettingsResult(Parcel parcel) {
        status = parcel.readParcelable(Status.class.getClassLoader());
        a3LLocationSettingsStates = parcel.readParcelable(A3LLocationSettingsStates.class.getClassLoader());
    }

    public static final Creator<A3LLocationSettingsResult> CREATOR = new Creator<A3LLocationSettingsResult>() {
        @Override
        public A3LLocationSettingsResult createFromParcel(Parcel in) {
            return new A3LLocationSettingsResult(in);
        }

        @Override
        public A3LLocationSettingsResult[] newArray(int size) {
            return new A3LLocationSettingsResult[size];
        }
    };

}

package com.amazon.A3L.location;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

/**
 * A class that stores a group of LocationRequests together with flags telling whether the
 * location settings dialog should always be shown and whether Bluetooth scanning is needed.
 * It is passed to {@link A3LSettingsClient#checkLocationSettings(A3LLocationSettingsRequest)}.
 */
public class A3LLocationSettingsRequest implements Parcelable {
    private final List<A3LLocationRequest> locationRequests;
    private final boolean alwaysShow;
    private final boolean needBle;

    public static final Creator<A3LLocationSettingsRequest> CREATOR = new Creator<A3LLocationSettingsRequest>() {
        @Override
        public A3LLocationSettingsRequest createFromParcel(Parcel in) {
            return new A3LLocationSettingsRequest(in);
        }

        @Override
        public A3LLocationSettingsRequest[] newArray(int size) {
            return new A3LLocationSettingsRequest[size];
        }
    };

    /**
     * Must read in the order writeToParcel writes. The class loader is used to recreate the
     * A3LLocationRequest entries in the list.
     */
    A3LLocationSettingsRequest(Parcel in) {
        locationRequests = new ArrayList<>();
        in.readList(locationRequests, A3LLocationSettingsRequest.class.getClassLoader());
        alwaysShow = in.readInt() == 1;
        needBle = in.readInt() == 1;
    }

    private A3LLocationSettingsRequest(Builder builder) {
        locationRequests = new ArrayList<>(builder.locationRequests);
        alwaysShow = builder.alwaysShow;
        needBle = builder.needBle;
    }

    /**
     * Gets all the LocationRequests stored in this object as a List.
     */
    public List<A3LLocationRequest> getAllLocationRequests() {
        return locationRequests;
    }

    /**
     * Returns whether Bluetooth scanning is requested.
     */
    public boolean isBleNeeded() {
        return needBle;
    }

    /**
     * Returns whether to always show the dialog which asks for user permission to enable a location settings.
     * If false, or if the settings are already satisfied, the dialog will not be shown.
     */
    public boolean isAlwaysShow() {
        return alwaysShow;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans are written as 1 or 0 and read back by the Parcel constructor in this same
        // order.
        dest.writeList(locationRequests);
        dest.writeInt(alwaysShow ? 1 : 0);
        dest.writeInt(needBle ? 1 : 0);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        A3LLocationSettingsRequest that = (A3LLocationSettingsRequest) o;
        return alwaysShow == that.alwaysShow
                && needBle == that.needBle
                && locationRequests.equals(that.locationRequests);
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals.
        return Objects.hash(locationRequests, alwaysShow, needBle);
    }

    /**
     * Builder helper to construct an immutable {@link A3LLocationSettingsRequest}
     */
    public static class Builder {
        private final List<A3LLocationRequest> locationRequests;
        private boolean alwaysShow;
        private boolean needBle;

        {
            locationRequests = new ArrayList<>();
            alwaysShow = false;
            needBle = false;
        }

        /**
         * Add multiple {@link A3LLocationRequest}s to this location settings request.
         * Null entries are skipped.
         */
        public Builder addAllLocationRequests(Collection<A3LLocationRequest> requests) {
            // Duplicates are kept; a null collection throws NullPointerException.
            for (A3LLocationRequest request : requests) {
                if (request != null) {
                    locationRequests.add(request);
                }
            }
            return this;
        }

        /**
         * Add a {@link A3LLocationRequest} to this location settings request.
         */
        public Builder addLocationRequest(A3LLocationRequest request) {
            if (request != null) {
                locationRequests.add(request);
            }
            return this;
        }

        /**
         * Set whether the dialog to enable location settings should always be shown. If
         * false, this dialog will only be shown if the current settings do no fulfill requests.
         */
        public Builder setAlwaysShow(boolean alwaysShow) {
            this.alwaysShow = alwaysShow;
            return this;
        }

        /**
         * Sets whether Bluetooth scanning is requested. The default value is false.
         */
        public Builder setNeedBle(boolean needBle) {
            this.needBle = needBle;
            return this;
        }

        /**
         * Returns an {@link A3LLocationSettingsRequest} built from the parameters set in this Builder.
         */
        public A3LLocationSettingsRequest build() {
            return new A3LLocationSettingsRequest(this);
        }
    }
}

package com.amazon.A3L.location;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Indicates whether GPS, network location and Bluetooth LE are present on the
 * device and whether they are usable.
 */
public class A3LLocationSettingsStates implements Parcelable {
    private final boolean gpsUsable;
    private final boolean networkLocationUsable;
    private final boolean bleUsable;
    private final boolean gpsPresent;
    private final boolean networkLocationPresent;
    private final boolean blePresent;

    /**
     * Constructs a new instance loaded with data.
     *
     * @param gpsUsable             True if GPS location exists and is enabled.
     * @param networkLocationUsable True if network location exists and is enabled.
     * @param bleUsable             True if Bluetooth is enabled.
     * @param gpsPresent            True if GPS location exists.
     * @param networkLocationPresent True if network location exists.
     * @param blePresent            True if Bluetooth exists.
     */
    public A3LLocationSettingsStates(boolean gpsUsable, boolean networkLocationUsable,
                                     boolean bleUsable,
                                     boolean gpsPresent,
                                     boolean networkLocationPresent,
                                     boolean blePresent) {
        this.gpsUsable = gpsUsable;
        this.networkLocationUsable = networkLocationUsable;
        this.bleUsable = bleUsable;
        this.gpsPresent = gpsPresent;
        this.networkLocationPresent = networkLocationPresent;
        this.blePresent = blePresent;
    }

    /**
     * Recovers the location settings states from the byte array extra of an intent.
     *
     * @param intent The intent carrying the location settings states extra.
     * @return Instance of {@link A3LLocationSettingsStates} containing the
     * states of the handset's location settings, or null if the intent or
     * the extra is missing.
     */
    public static A3LLocationSettingsStates fromIntent(Intent intent) {
        if (intent == null) {
            return null;
        }
        // The bytes are read from the extra key used by Google Play services location, so intents
        // from that API decode here.
        byte[] a3LLocationSettingsStatesBytes =
                intent.getByteArrayExtra("com.google.android.gms.location.LOCATION_SETTINGS_STATES");
        if (a3LLocationSettingsStatesBytes == null) {
            return null;
        }
        // Bytes map to flags in constructor order: gpsUsable, networkLocationUsable, bleUsable,
        // gpsPresent, networkLocationPresent, blePresent. Any nonzero byte counts as true. A short
        // array leaves the remaining flags false, and extra bytes are ignored. For example, {1, 0,
        // 2} sets only gpsUsable and bleUsable.
        boolean[] states = new boolean[6];
        for (int i = 0, n = Math.min(a3LLocationSettingsStatesBytes.length,
                states.length); i < n; i++) {
            states[i] = (a3LLocationSettingsStatesBytes[i] != 0);
        }
        return new A3LLocationSettingsStates(
                states[0], states[1], states[2], states[3], states[4], states[5]);
    }

    /**
     * True if Bluetooth LE exists on the device.
     */
    public boolean isBlePresent() {
        return blePresent;
    }

    /**
     * True if Bluetooth LE is usable.
     */
    public boolean isBleUsable() {
        return bleUsable;
    }

    /**
     * True if GPS location exists on the device.
     */
    public boolean isGpsPresent() {
        return gpsPresent;
    }

    /**
     * True if GPS location exists and is enabled.
     */
    public boolean isGpsUsable() {
        return gpsUsable;
    }

    /**
     * True if either the GPS location or network location preference for the
     * device is available.
     */
    public boolean isLocationPresent() {
        // Bluetooth LE does not count toward location presence.
        return isGpsPresent() || isNetworkLocationPresent();
    }

    /**
     * True if either GPS location or network location is usable.
     */
    public boolean isLocationUsable() {
        // Bluetooth LE does not count toward location usability.
        return isGpsUsable() || isNetworkLocationUsable();
    }

    /**
     * True if network location exists on the device.
     */
    public boolean isNetworkLocationPresent() {
        return networkLocationPresent;
    }

    /**
     * True if network location exists and is enabled.
     */
    public boolean isNetworkLocationUsable() {
        return networkLocationUsable;
    }

    public static final Creator<A3LLocationSettingsStates> CREATOR =
            new Creator<A3LLocationSettingsStates>() {

                @Override
                public A3LLocationSettingsStates createFromParcel(Parcel in) {
                    return new A3LLocationSettingsStates(in);
                }

                @Override
                public A3LLocationSettingsStates[] newArray(int size) {
                    return new A3LLocationSettingsStates[size];
                }
    };

    /**
     * Read order must stay in step with writeToParcel. Only a byte of exactly 1 reads as true,
     * which matches the 0x01/0x00 that writeToParcel writes.
     */
    A3LLocationSettingsStates(Parcel in) {
        this.gpsUsable = in.readByte() == 1;
        this.networkLocationUsable = in.readByte() == 1;
        this.bleUsable = in.readByte() == 1;
        this.gpsPresent = in.readByte() == 1;
        this.networkLocationPresent = in.readByte() == 1;
        this.blePresent = in.readByte() == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here defines the parcel layout that the Parcel constructor reads back.
        dest.writeByte(isGpsUsable() ? (byte) 0x01 : (byte) 0x00);
        dest.writeByte(isNetworkLocationUsable() ? (byte) 0x01 : (byte) 0x00);
        dest.writeByte(isBleUsable() ? (byte) 0x01 : (byte) 0x00);
        dest.writeByte(isGpsPresent() ? (byte) 0x01 : (byte) 0x00);
        dest.writeByte(isNetworkLocationPresent() ? (byte) 0x01 : (byte) 0x00);
        dest.writeByte(isBlePresent() ? (byte) 0x01 : (byte) 0x00);
    }

}

/*
 * Static helpers that read and write app-private SharedPreferences files through the application
 * context from IxtetoBaseApplication, looking up the named file again on each call. Getters return
 * the stored value or a default. Single-value and array savers use commit, while the removal and
 * location savers use apply. Drone and home positions are stored in the "setting_config" file as
 * decimal strings, three keys per point, and are read back into an IxtetoCoordinate3D whose fields
 * default to zero.
 */
package com.ixteto.IxtetoNet2.aircraft.rtk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.ixteto.common.mission.IxtetoCoordinate3D;
import com.ixteto.internal.sdk.IxtetoBaseApplication;

public class SharedPreferencesStore {

    /**
     * A missing key yields an empty string.
     */
    public static String getString(String fileName, String key) {
        SharedPreferences sp = IxtetoBaseApplication.getAppContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return sp.getString(key, "");
    }

    public static String getString(String fileName, String key, String defValue) {
        SharedPreferences sp = IxtetoBaseApplication.getAppContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return sp.getString(key, defValue);
    }

    /**
     * apply queues the write and returns before it reaches disk.
     */
    public static void removeSPKey(String spFileName, String key) {
        SharedPreferences sp = IxtetoBaseApplication.getAppContext().getSharedPreferences(spFileName, Context.MODE_PRIVATE);
        sp.edit().remove(key).apply();
    }

    public static boolean getBoolean(String fileName, String key, boolean defValue) {
        SharedPreferences sp = IxtetoBaseApplication.getAppContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return sp.getBoolean(key, defValue);
    }

    public static boolean keyContains(String fileName, String key) {
        SharedPreferences sp = IxtetoBaseApplication.getAppContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return sp.contains(key);
    }

    public static int getInt(String fileName, String key, int defValue) {
        SharedPreferences sp = IxtetoBaseApplication.getAppContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return sp.getInt(key, defValue);
    }

    /**
     * A missing key yields 0.
     */
    public static long getLong(String fileName, String key) {
        SharedPreferences sp = IxtetoBaseApplication.getAppContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return sp.getLong(key, 0);
    }

    /**
     * Reads a float stored under the key. Returns 0 when absent.
     */
    public static float getFloat(String fileName, String key) {
        SharedPreferences sp = IxtetoBaseApplication.getAppContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return sp.getFloat(key, 0);
    }

    /**
     * Returns one value per key in the same order, with an empty string for each missing key;
     * returns null when keys is null or empty.
     */
    public static String[] getString(String fileName, String[] keys) {
        if (keys != null && keys.length > 0) {
            String[] valueArray = new String[keys.length];
            SharedPreferences sp = IxtetoBaseApplication.getAppContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
            for (int i = 0; i < keys.length; i++) {
                valueArray[i] = sp.getString(keys[i], "");
            }
            return valueArray;
        }
        return null;
    }

    /**
     * commit writes synchronously on the calling thread; its boolean result is not used.
     */
    public static void saveString(String fileName, String key, String value) {
        SharedPreferences sp = IxtetoBaseApplication.getAppContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        Editor mEditor = sp.edit();
        mEditor.putString(key, value);
        mEditor.commit();
    }

    public static void saveBoolean(String fileName, String key, boolean value) {
        SharedPreferences sp = IxtetoBaseApplication.getAppContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        Editor mEditor = sp.edit();
        mEditor.putBoolean(key, value);
        mEditor.commit();
    }

    /**
     * Stores the doubles as strings using Double.toString, so 31.5 is stored as "31.5"; they must
     * be read back as strings and parsed. Both keys are written in one apply.
     */
    public static void saveDroneLocation(String fileName, String latKey, String lngKey , double lat, double lng) {
        SharedPreferences sp = IxtetoBaseApplication.getAppContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        Editor mEditor = sp.edit();
        mEditor.putString(latKey, Double.toString(lat));
        mEditor.putString(lngKey, Double.toString(lng));
        mEditor.apply();
    }

    public static void saveInt(String fileName, String key, int value) {
        SharedPreferences sp = IxtetoBaseApplication.getAppContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        Editor mEditor = sp.edit();
        mEditor.putInt(key, value);
        mEditor.commit();
    }

    public static void saveLong(String fileName, String key, long value) {
        SharedPreferences sp = IxtetoBaseApplication.getAppContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        Editor mEditor = sp.edit();
        mEditor.putLong(key, value);
        mEditor.commit();
    }

    /**
     * values needs at least keys.length entries, or indexing throws. A pair is skipped when either
     * the key or the value is null, and all kept pairs are written in one commit; null or empty
     * keys writes nothing.
     */
    public static void saveString(String fileName, String[] keys, String[] values) {
        if (keys != null && keys.length > 0) {
            SharedPreferences sp = IxtetoBaseApplication.getAppContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
            Editor mEditor = sp.edit();
            for (int i = 0; i < keys.length; i++) {
                if (null != keys[i] && null != values[i]) {
                    mEditor.putString(keys[i], values[i]);
                }
            }
            mEditor.commit();
        }
    }


    /**
     * A null coordinate writes nothing. Each axis is stored as a Double.toString string under its
     * own key.
     */
    public static void saveUploadDroneLocation(IxtetoCoordinate3D ixtetoCoordinate3D) {
        if (ixtetoCoordinate3D == null) return;
        SharedPreferences sp = IxtetoBaseApplication.getAppContext().getSharedPreferences("setting_config", Context.MODE_PRIVATE);
        Editor mEditor = sp.edit();
        mEditor.putString("sp_upload_drone_location_lat", Double.toString(ixtetoCoordinate3D.getLatitude()));
        mEditor.putString("sp_upload_drone_location_lng", Double.toString(ixtetoCoordinate3D.getLongitude()));
        mEditor.putString("sp_upload_drone_location_alt", Double.toString(ixtetoCoordinate3D.getAltitude()));
        mEditor.apply();
    }

    /**
     * Missing keys default to "0", which parses to 0.0. Parsing stops at the first malformed
     * string: fields parsed before it keep their values and the rest stay 0. For example, a bad
     * longitude keeps the latitude and leaves longitude and altitude at 0.
     */
    public static IxtetoCoordinate3D getUploadDroneLocation() {
        SharedPreferences sp = IxtetoBaseApplication.getAppContext().getSharedPreferences("setting_config", Context.MODE_PRIVATE);
        String latStr = sp.getString("sp_upload_drone_location_lat", "0");
        String lngStr = sp.getString("sp_upload_drone_location_lng", "0");
        String altStr = sp.getString("sp_upload_drone_location_alt", "0");
        IxtetoCoordinate3D ixtetoCoordinate3D = new IxtetoCoordinate3D(0,0,0);
        if (   latStr != null
                && lngStr != null
                && altStr != null ) {
            try {
                ixtetoCoordinate3D.setLatitude(Double.parseDouble(latStr));
                ixtetoCoordinate3D.setLongitude(Double.parseDouble(lngStr));
                ixtetoCoordinate3D.setAltitude(Double.parseDouble(altStr));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return ixtetoCoordinate3D;
    }


    /**
     * Uses the same string layout as saveUploadDroneLocation under the home keys; a null
     * coordinate writes nothing.
     */
    public static void saveUploadHomeLocation(IxtetoCoordinate3D ixtetoCoordinate3D) {
        if (ixtetoCoordinate3D == null) return;
        SharedPreferences sp = IxtetoBaseApplication.getAppContext().getSharedPreferences("setting_config", Context.MODE_PRIVATE);
        Editor mEditor = sp.edit();
        mEditor.putString("sp_upload_home_location_lat", Double.toString(ixtetoCoordinate3D.getLatitude()));
        mEditor.putString("sp_upload_home_location_lng", Double.toString(ixtetoCoordinate3D.getLongitude()));
        mEditor.putString("sp_upload_home_location_alt", Double.toString(ixtetoCoordinate3D.getAltitude()));
        mEditor.apply();
    }

    /**
     * Uses the same defaults and partial-parse behavior as getUploadDroneLocation, reading the
     * home keys.
     */
    public static IxtetoCoordinate3D getUploadHomeLocation() {
        SharedPreferences sp = IxtetoBaseApplication.getAppContext().getSharedPreferences("setting_config", Context.MODE_PRIVATE);
        String latStr = sp.getString("sp_upload_home_location_lat", "0");
        String lngStr = sp.getString("sp_upload_home_location_lng", "0");
        String altStr = sp.getString("sp_upload_home_location_alt", "0");
        IxtetoCoordinate3D ixtetoCoordinate3D = new IxtetoCoordinate3D(0,0,0);
        if (   latStr != null
                && lngStr != null
                && altStr != null ) {
            try {
                ixtetoCoordinate3D.setLatitude(Double.parseDouble(latStr));
                ixtetoCoordinate3D.setLongitude(Double.parseDouble(lngStr));
                ixtetoCoordinate3D.setAltitude(Double.parseDouble(altStr));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return ixtetoCoordinate3D;
    }

}

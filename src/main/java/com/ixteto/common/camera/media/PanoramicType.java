/*
 * Maps panorama modes to integer codes and a per-mode count. It resolves a mode from either a
 * numeric code or a text label, and falls back to UNKNOWN.
 */
package com.ixteto.common.camera.media;

public enum PanoramicType {
    HORIZONTAL(0),
    VERTICAL(1),
    WIDEANGLE(2),
    SPHERICAL(3),
    UNKNOWN(-1);

    private final int value;
    /**
     * num stays -1 for UNKNOWN because the constructor switch has no case for -1. The other modes
     * get 12, 6, 9 and 26.
     */
    private int num = -1;

    PanoramicType(final int newValue) {
        value = newValue;
        switch (newValue) {
            case 0:
                num = 12;
                break;
            case 1:
                num = 6;
                break;
            case 2:
                num = 9;
                break;
            case 3:
                num = 26;
                break;
        }

    }


    /**
     * Any code outside 0 to 3 gives UNKNOWN.
     */
    public static PanoramicType find(int value) {
        switch (value) {
            case 0:
                return HORIZONTAL;
            case 1:
                return VERTICAL;
            case 2:
                return WIDEANGLE;
            case 3:
                return SPHERICAL;
            default:
                return UNKNOWN;
        }
    }

    /**
     * Matching is by case-sensitive substring, checked in order, so a label containing both
     * HORIZONTAL and VERTICAL resolves to HORIZONTAL. A null value throws NullPointerException.
     * The wide-angle label is matched as WIDE_ANGLE, with an underscore.
     */
    public static PanoramicType find(String value) {
        if (value.contains("HORIZONTAL")) {
            return HORIZONTAL;
        } else if (value.contains("VERTICAL")) {
            return VERTICAL;
        } else if (value.contains("WIDE_ANGLE")) {
            return WIDEANGLE;
        } else if (value.contains("SPHERICAL")) {
            return SPHERICAL;
        } else {
            return UNKNOWN;
        }
    }

    public int getValue() {
        return value;
    }

    public int getNum() {
        return num;
    }
}

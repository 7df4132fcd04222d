// Stand-in for com.ixteto.common.camera.media.PhotoTimelapseInterval of the older drone SDK generation, which no registry serves.
package com.ixteto.common.camera.media;

public enum PhotoTimelapseInterval {
    SECOND_2(2), SECOND_5(5), SECOND_7(7), SECOND_10(10), SECOND_20(20), SECOND_30(30), SECOND_60(60), UNKNOWN(-1);

    private final int seconds;

    PhotoTimelapseInterval(int seconds) {
        this.seconds = seconds;
    }

    /** The interval in seconds as protocol 2.0 writes it. */
    public String value20() {
        return String.valueOf(seconds);
    }
}

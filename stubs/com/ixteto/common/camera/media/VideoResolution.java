// Stand-in for com.ixteto.common.camera.media.VideoResolution of the older drone SDK generation, which no registry serves.
package com.ixteto.common.camera.media;

public enum VideoResolution {
    Resolution_1280x720("1280*720"),
    Resolution_1920x1080("1920*1080"),
    Resolution_2720x1528("2720*1528"),
    Resolution_2720x1530("2720*1530"),
    Resolution_3840x2160("3840*2160"),
    Resolution_4096x2160("4096*2160"),
    Resolution_4800x2700("4800*2700"),
    Resolution_5472x3076("5472*3076"),
    Resolution_5760x3240("5760*3240"),
    Resolution_7680x4320("7680*4320"),
    UNKNOWN("UNKNOWN");

    private final String value;

    VideoResolution(String value) {
        this.value = value;
    }

    /** Width and height as the camera writes them, e.g. "1920*1080". */
    public String value() {
        return value;
    }
}

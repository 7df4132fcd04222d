// Stand-in for com.ixteto.common.camera.media.WhiteBalanceType of the older drone SDK generation, which no registry serves.
package com.ixteto.common.camera.media;

public enum WhiteBalanceType {
    AUTO, SUNNY, CLOUDY, INCANDESCENT, FLUOROMETER, CUSTOM, UNKNOWN
}

// Stand-in for the older drone SDK's AlbumMediaItem: one camera album entry as the camera lists it ("path|size|time").
package com.ixteto.internal.sdk.album;

import com.ixteto.common.album.MediaInfo;

public class AlbumMediaItem extends MediaInfo {
    public String path;
    private String videoPlayUrl;

    /** The camera-side path of the original under its storage, fmc or sdcard. */
    public void initWiMaxVideoPlayUrl(boolean isFmc) {
        String file = path == null ? "" : path.split("\\|")[0];
        videoPlayUrl = (isFmc ? "fmc" : "sdcard") + file;
    }

    public String getVideoPlayUrl() {
        return videoPlayUrl;
    }
}

// Stand-in for the drone SDK's album list reply: the entries the camera lists.
package com.ixteto.IxtetoNet2.ablum.bean;

import com.ixteto.internal.sdk.album.AlbumMediaItem;

import java.util.List;

public class AlbumMediaInfo {
    public List<AlbumMediaItem> pathlist;
}

// Stand-in for the drone SDK's album control interface over the UDP link.
package com.ixteto.IxtetoNet2.ablum.infc;

import com.ixteto.IxtetoNet2.ablum.bean.MediaListRequestBean;
import com.ixteto.IxtetoNet2.ablum.bean.json.DeleteAblumJsonBean;
import com.ixteto.common.CallbackWithOneParam;
import com.ixteto.common.album.MediaInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public interface AblumUdpControl {
    void getFileInfo(MediaListRequestBean requestBean, String jsonData, CallbackWithOneParam<List<MediaInfo>> callback);

    void deleteAlbumMedia(List<DeleteAblumJsonBean> beanList, CallbackWithOneParam<CopyOnWriteArrayList<String>> callback);
}

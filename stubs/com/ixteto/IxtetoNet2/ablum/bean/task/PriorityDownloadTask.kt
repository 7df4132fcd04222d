// Stand-in for the drone SDK's PriorityDownloadTask: an album download asked for by the user, queued before thumbnails.
package com.ixteto.IxtetoNet2.ablum.bean.task

import com.ixteto.IxtetoNet2.ablum.utils.AblumJsonFactory
import com.ixteto.IxtetoNet2.core.BaseController

class PriorityDownloadTask(
    controller: BaseController<*>, file: AblumJsonFactory.RequestFile,
    offset: Int, index: Int, totalTask: Int,
    sourcePath: String? = null, needPostBack: Boolean = false
) : AlbumDownloadTask(controller, file, offset, index, totalTask, sourcePath = sourcePath, needPostBack = needPostBack)

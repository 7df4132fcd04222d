package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.aiservice.bean

//主动推送：跟随框信息
data class TrackAreaNotifyBean (
    var timestamp: Long = 0,      //时间戳
    var frameId:Int = 0,          //视频的帧ID
    var resolutionWidth:Int = 0,  //视频分辨率-宽（像素）
    var resolutionHeight:Int = 0, //视频分辨率-高（像素）
    var objNum:Int = 0,           //检测框个数
    var infoList : List<ObjectInfoBean>? = null  //检测框数组
    )

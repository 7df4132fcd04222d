/*
 * Declares the waypoint mission lifecycle on a drone. A mission can be uploaded from a
 * MissionInfoJNI, a mission path, a temporary path or a KMZ file. It can then be started, paused,
 * resumed or exited, and mission files can be downloaded back. Uploads report progress with a Long
 * result, and downloads report progress as a nullable Double. Execution state arrives through
 * listeners that are added and removed in pairs. Breakpoint data can be queried for a mission and
 * the mission resumed from it.
 */
package com.ixteto.drone.sdk.vmodelx.interfaces

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.callback.CommonCallbacks
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.mission.bean.IMissionWaypointBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.mission.bean.MissionWaypointBreakRspBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.mission.bean.MissionWaypointStatusReportNtfyBean
import com.ixteto.internal.mission.v2.MissionInfoJNI

interface IMissionManager {
        fun uploadMissionFile(missionInfo: MissionInfoJNI, callback: CommonCallbacks.CompletionCallbackWithProgressAndParam<Long>?)
        fun startMission(guid: IMissionWaypointBean, callback: CommonCallbacks.CompletionCallbackWithParam<Void>?)
        fun enterAndResumeMission(param: IMissionWaypointBean, callback: CommonCallbacks.CompletionCallbackWithParam<Void>?)
        fun resumeMission(param: IMissionWaypointBean, callback: CommonCallbacks.CompletionCallbackWithParam<Void>?)
        /**
         * Both pauseMission and exitMission put the callback first and an optional nullable isKml
         * flag, defaulting to false, last.
         */
        fun pauseMission(callback: CommonCallbacks.CompletionCallbackWithParam<Void>?,isKml:Boolean? = false)
        fun exitMission(callback: CommonCallbacks.CompletionCallbackWithParam<Void>?,isKml:Boolean? = false)

        fun downloadMissionFile(sourcePath: String, desPath: String, callback: CommonCallbacks.CompletionCallbackWithProgress<Double?>?)
        fun downloadMissionAutFile(sourcePath: String, desPath: String, callback: CommonCallbacks.CompletionCallbackWithProgress<Double?>?)
        fun addWaypointMissionExecuteStateListener(listener: CommonCallbacks.KeyListener<MissionWaypointStatusReportNtfyBean?>?)
        fun removeWaypointMissionExecuteStateListener(listener: CommonCallbacks.KeyListener<MissionWaypointStatusReportNtfyBean?>?)
        /**
         * This method and the upload methods below that have bodies default to doing nothing, so
         * an implementation that does not override them never invokes the callback or listener.
         */
        fun queryMissionBreakpointInfo(param: IMissionWaypointBean, callback: CommonCallbacks.CompletionCallbackWithParam<MissionWaypointBreakRspBean?>){}
        fun resumeBreakpointMission(guid: IMissionWaypointBean, listener: CommonCallbacks.CompletionCallbackWithParam<Void?>){}

        /**
         * Deprecated in favour of uploadMissionByPath, which takes the same path and guid but
         * reports progress together with a Long result.
         */
        @Deprecated("use #[uploadMissionByPath]")
        fun uploadNestMission(filePath: String,guid: Long,callback: CommonCallbacks.CompletionCallbackWithProgress<Double?>){} //废弃 use #[uploadMissionByPath]
        fun uploadMissionByPath(ixtetoMissionPath: String, guid: Long, listener: CommonCallbacks.CompletionCallbackWithProgressAndParam<Long>){}  //上传航线
        fun uploadTempMission(missionPath:String,listener: CommonCallbacks.CompletionCallbackWithProgressAndParam<Long>){}
        fun uploadKmzMissionFile(kmzPath:String,callback:CommonCallbacks.CompletionCallbackWithProgressAndParam<Long>?)
        fun uploadKmzMissionFile(kmzPath:String,guid: Int,listener: CommonCallbacks.CompletionCallbackWithProgressAndParam<Long>){}
        fun cancelUploadMission(){}
}

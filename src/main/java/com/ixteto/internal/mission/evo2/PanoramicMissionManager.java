/*
 * Runs a panoramic mission through MissionCommonManager2. prepareMission serializes the
 * PanoramicMission into a MissionAllInternal that carries its panorama mode and uploads it. Start,
 * pause, resume and cancel each send one mission command string and set missionExecuteState as
 * soon as any Boolean reply arrives, whether true or false. Only true is reported to the caller as
 * success. Download fetches all mission info from the aircraft and converts it to a TripodMission.
 */
package com.ixteto.internal.mission.evo2;

import com.ixteto.IxtetoNet2.aircraft.mission.controller.MissionCommonManager2;
import com.ixteto.IxtetoNet2.aircraft.mission.engine.MissionAllInternal;
import com.ixteto.IxtetoNet2.aircraft.mission.engine.PanoramaBean;
import com.ixteto.common.CallbackWithNoParam;
import com.ixteto.common.CallbackWithOneParam;
import com.ixteto.common.CallbackWithOneParamProgress;
import com.ixteto.common.error.IxtetoError;
import com.ixteto.common.flycontroller.FlyControllerStatus;
import com.ixteto.common.mission.IxtetoMission;
import com.ixteto.common.mission.MissionExecuteState;
import com.ixteto.common.mission.RealTimeInfo;
import com.ixteto.common.mission.evo.TripodMission;
import com.ixteto.common.mission.evo2.PanoramicMission;
import com.ixteto.internal.mission.MissionManagerWithState;
import com.ixteto.internal.mission.evo.MissionSerializeUtil;
import com.ixteto.internal.sdk.error.IxtetoErrorUtil;
import com.ixteto.sdk.mission.rx.RxMissionManager;

import java.io.File;

public class PanoramicMissionManager extends MissionManagerWithState {
    /**
     * Set by prepareMission and returned by getCurrentMission; neither cancel method clears it.
     */
    PanoramicMission missionWithUpdate;

    public PanoramicMissionManager(FlyControllerStatus mFlyControllerStatus) {
        super(mFlyControllerStatus);
    }

    @Override
    public void prepareMission(IxtetoMission ixtetoMission, final CallbackWithOneParamProgress<Boolean> callback) {
        // A null mission fails with ALBUM_PARAMS_ARE_NULL and nothing is uploaded.
        if (null == ixtetoMission) {
            if (null != callback) {
                callback.onFailure(IxtetoError.ALBUM_PARAMS_ARE_NULL);
            }
            return;
        }
        // Any IxtetoMission that is not a PanoramicMission throws ClassCastException here.
        missionWithUpdate = (PanoramicMission) ixtetoMission;
        MissionAllInternal missionAll = new MissionAllInternal();
        // The general mission info comes from MissionSerializeUtil, and the panoramicType is
        // copied into a separate PanoramaBean, so the upload carries both.
        missionAll.setFMUMissionInfo(MissionSerializeUtil.getMissionSingleInfo(missionWithUpdate));
        PanoramaBean panoramaInfo = new PanoramaBean();
        panoramaInfo.setPanoramaMode(missionWithUpdate.panoramicType);
        missionAll.setPanoramaInfo(panoramaInfo);
        final MissionAllInternal wrapTripodMission = missionAll;
        MissionCommonManager2.getInstance().uploadMission(wrapTripodMission, new CallbackWithOneParam<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                // PREPARE is set for any Boolean reply, even false. The success path calls
                // callback without a null check, so callback must be non-null whenever the upload
                // returns a result.
                missionExecuteState = MissionExecuteState.PREPARE;
                if(aBoolean)
                    callback.onSuccess(aBoolean);
                else
                    callback.onFailure(IxtetoErrorUtil.createCommandFailedError("prepare callback result is false"));
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                if (callback != null) {
                    callback.onFailure(ixtetoError);
                }
            }
        });
    }

    @Override
    public void startMission(String missionId, final CallbackWithNoParam callback) {
        // missionId goes with the start command; the state becomes RUNNING even when the reply is
        // false.
        MissionCommonManager2.getInstance().operateMissionByCmd("MAV_CMD_MISSION_START", missionId, new CallbackWithOneParam<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                missionExecuteState = MissionExecuteState.RUNNING;
                if (aBoolean) {
                    callback.onSuccess();
                    return;
                }
                callback.onFailure(IxtetoErrorUtil.createCommandFailedError("start callback result is false"));
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                if (callback != null) {
                    callback.onFailure(ixtetoError);
                }
            }
        });
    }

    @Override
    public void pauseMission(final CallbackWithNoParam callback) {
        // The pause command carries no mission id, and a false reply still sets PAUSE.
        MissionCommonManager2.getInstance().operateMissionByCmd("MAV_CMD_MISSION_PAUSE", new CallbackWithOneParam<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                missionExecuteState = MissionExecuteState.PAUSE;
                if (aBoolean) {
                    callback.onSuccess();
                    return;
                }
                callback.onFailure(IxtetoErrorUtil.createCommandFailedError("pause callback result is false"));
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                if (callback != null) {
                    callback.onFailure(ixtetoError);
                }
            }
        });
    }

    @Override
    public void resumeMission(String missionId, final CallbackWithNoParam callback) {
        // Continue, like start, passes missionId, and the state returns to RUNNING on any reply.
        MissionCommonManager2.getInstance().operateMissionByCmd("MAV_CMD_MISSION_CONTINUE",missionId, new CallbackWithOneParam<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                missionExecuteState = MissionExecuteState.RUNNING;
                if (aBoolean) {
                    callback.onSuccess();
                    return;
                }
                callback.onFailure(IxtetoErrorUtil.createCommandFailedError("resume callback result is false"));
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                if (callback != null) {
                    callback.onFailure(ixtetoError);
                }
            }
        });
    }

    @Override
    public void cancelMission(final CallbackWithNoParam callback) {
        // The stop command carries no id; CANCEL is set even when the reply is false.
        MissionCommonManager2.getInstance().operateMissionByCmd("MAV_CMD_MISSION_STOP", new CallbackWithOneParam<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                missionExecuteState = MissionExecuteState.CANCEL;
                if (aBoolean) {
                    callback.onSuccess();
                    return;
                }
                callback.onFailure(IxtetoErrorUtil.createCommandFailedError("cancel callback result is false"));
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                if (callback != null) {
                    callback.onFailure(ixtetoError);
                }
            }
        });
    }

    @Override
    public void cancelMission(int missionName, final CallbackWithNoParam callback) {
        // missionName is not used, so this overload sends the same stop command as the one without
        // an id.
        MissionCommonManager2.getInstance().operateMissionByCmd("MAV_CMD_MISSION_STOP", new CallbackWithOneParam<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                missionExecuteState = MissionExecuteState.CANCEL;
                if (aBoolean) {
                    callback.onSuccess();
                    return;
                }
                callback.onFailure(IxtetoErrorUtil.createCommandFailedError("cancel callback result is false"));
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                if (callback != null) {
                    callback.onFailure(ixtetoError);
                }
            }
        });
    }

    @Override
    public void yawRestore(CallbackWithNoParam param) {

    }

    @Override
    public void stopMotionDelayShot(CallbackWithNoParam param) {

    }

    @Override
    public RxMissionManager toRx() {
        return null;
    }

    @Override
    public void initCurrentMission() {

    }

    @Override
    public void setRealTimeInfoListener(CallbackWithOneParam<RealTimeInfo> listener) {

    }

    @Override
    public void downloadMission(final CallbackWithOneParamProgress<IxtetoMission> downloadCallback) {
        // The downloaded data is rebuilt as a TripodMission, not a PanoramicMission. A null
        // conversion result becomes COMMAND_FAILED, and downloadCallback must be non-null.
        MissionCommonManager2.getInstance().downloadAllMissionInfo(new CallbackWithOneParam<MissionAllInternal>() {
            @Override
            public void onSuccess(MissionAllInternal missionAllInternal) {
                TripodMission tripodMission = MissionSerializeUtil.getTripodMission(missionAllInternal);
                if (tripodMission == null) {
                    downloadCallback.onFailure(IxtetoError.COMMAND_FAILED);
                } else {
                    downloadCallback.onSuccess(tripodMission);
                }
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                downloadCallback.onFailure(ixtetoError);
            }
        });
    }

    @Override
    public void downloadMissionForEvo(CallbackWithOneParamProgress<IxtetoMission> downloadCallback) {
        // Shares downloadMission's path and its TripodMission result.
        downloadMission(downloadCallback);
    }

    @Override
    public void downloadMissionFromGUID(String fmuMissionGuid, String localMissionGuid, CallbackWithOneParam<File> callback) {
        // A GUID-based file download is refused; a non-null callback gets
        // MISSION_FOLLOW_NEED_NOT_DOWNLOAD_FILE.
        if (null != callback){
            callback.onFailure(IxtetoError.MISSION_FOLLOW_NEED_NOT_DOWNLOAD_FILE);
        }
    }

    @Override
    public IxtetoMission getCurrentMission() {
        // Null until prepareMission has accepted a mission.
        return missionWithUpdate;
    }

    @Override
    public void getCurrentMissionGUID(CallbackWithOneParam<String> callback) {
        // The GUID request is passed to MissionCommonManager2, which answers the caller's callback
        // directly.
        MissionCommonManager2.getInstance().getCurrentMissionGUID(callback);
    }
}

/*
 * Runs an orbit time-lapse mission by sending visual-module actions (enter, start, pause, resume,
 * exit) through VisualModelManager, and sends matching motion-delay-shot requests to the camera in
 * parallel. prepareMission must run first: it stores the mission, attaches an update listener that
 * forwards target lock, orbit parameters and yaw reset to the aircraft, and requests ENTER. A
 * reply whose ack is 0 counts as success, and missionExecuteState moves only on those acks.
 * cancelMission sends EXIT and detaches the mission. Separately, setRealTimeInfoListener turns
 * each orbit report into one reused real-time info object.
 */
package com.ixteto.internal.mission.evo2;

import com.ixteto.IxtetoNet2.aircraft.mission.controller.MissionCommonManager2;
import com.ixteto.IxtetoNet2.aircraft.visual.VisualModelManager;
import com.ixteto.IxtetoNet2.aircraft.visual.obstacleAvoidance.entity.VisualSettingAckInfo;
import com.ixteto.IxtetoNet2.aircraft.visual.tracking.entity.ReportOrbitInfo;
import com.ixteto.camera.protocol.protocol20.interfaces.CameraXT701;
import com.ixteto.camera.protocol.protocol20.request.CameraFactory;
import com.ixteto.camera.protocol.protocol20.xtbasic.XT701;
import com.ixteto.common.CallbackWithNoParam;
import com.ixteto.common.CallbackWithOneParam;
import com.ixteto.common.CallbackWithOneParamProgress;
import com.ixteto.common.camera.visual.TargetArea;
import com.ixteto.common.camera.visual.VisualAction;
import com.ixteto.common.camera.visual.VisualOrbitParams;
import com.ixteto.common.error.IxtetoError;
import com.ixteto.common.flycontroller.FlyControllerStatus;
import com.ixteto.common.flycontroller.visual.VisualSettingSwitchblade;
import com.ixteto.common.mission.IxtetoMission;
import com.ixteto.common.mission.MissionExecuteState;
import com.ixteto.common.mission.RealTimeInfo;
import com.ixteto.common.mission.evo2.OrbitExecuteState;
import com.ixteto.common.mission.evo2.RotateDirect;
import com.ixteto.internal.mission.MissionManagerWithState;
import com.ixteto.internal.sdk.error.IxtetoErrorUtil;
import com.ixteto.internal.sdk.mission.evo2.Evo2VisualOrbitRealTimeInfoImpl;
import com.ixteto.internal.sdk.mission.evo2.OrbitTimelapseMissionWithUpdate;
import com.ixteto.sdk.mission.rx.RxMissionManager;
import com.ixteto.util.log.IxtetoLog;

import java.io.File;

public class OrbitTimelapseMissionManager extends MissionManagerWithState {

    /**
     * Log tag used by prepareMission, startMission and cancelMission.
     */
    final String TAG = "OrbitTimelapseMissionManager";
    /**
     * Set by prepareMission and returned by getCurrentMission; a successful EXIT ack in
     * cancelMission detaches its update listener and clears it.
     */
    OrbitTimelapseMissionWithUpdate mTrackingMission;

    public OrbitTimelapseMissionManager(FlyControllerStatus mFlyControllerStatus) {
        super(mFlyControllerStatus);
    }

    /**
     * A single instance that is overwritten on every orbit report and handed to the listener each
     * time, so a listener that keeps the reference sees it change with later reports.
     */
    private Evo2VisualOrbitRealTimeInfoImpl realTimeInfo = new Evo2VisualOrbitRealTimeInfoImpl();

    @Override
    public void setRealTimeInfoListener(CallbackWithOneParam<RealTimeInfo> listener) {
        // A null listener removes the registration; set and remove both use the same key string,
        // so they address the same slot.
        if (listener == null) {
            VisualModelManager.instance().removeVisualOrbitReportListener("setRealTimeInfoListener");
            return;
        }
        VisualModelManager.instance().setVisualOrbitReportListener("setRealTimeInfoListener", new CallbackWithOneParam<ReportOrbitInfo>() {
            @Override
            public void onSuccess(ReportOrbitInfo t) {
                realTimeInfo.maxSpeed = t.getMaxSpeed();
                realTimeInfo.expectHeight = t.getExpectHeight();
                realTimeInfo.expectRadius = t.getExpectRadius();
                realTimeInfo.actualHeight = t.getActualHeight();
                realTimeInfo.actualRadius = t.getActualRadius();
                // Bits 28 to 31 of the rotate word each carry one flag. For example, rotate
                // 0x90000001 sets heightFlag (bit 31) and directFlag (bit 28) and leaves
                // radiusFlag and speedFlag false. Masking with 0x01 after the shift keeps bit 31
                // correct even though the arithmetic shift of a negative int fills with ones.
                realTimeInfo.heightFlag = ((t.getRotate() >> 31) & 0x01) == 0x01;
                realTimeInfo.radiusFlag = ((t.getRotate() >> 30) & 0x01) == 0x01;
                realTimeInfo.directFlag = ((t.getRotate() >> 28) & 0x01) == 0x01;
                realTimeInfo.speedFlag = ((t.getRotate() >> 29) & 0x01) == 0x01;
                realTimeInfo.orbitSpeed = t.getSetSpeed();
                // Only bit 0 selects the direction, so find receives 0 or 1 and the flag bits
                // cannot leak into it.
                realTimeInfo.direct = RotateDirect.find(t.getRotate() & 0x01);
                realTimeInfo.executeState = OrbitExecuteState.find(t.getStatus());
                listener.onSuccess(realTimeInfo);
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                listener.onFailure(ixtetoError);
            }
        });
    }

    /**
     * Fetched from the factory once per manager and cast to CameraXT701; it serves the camera half
     * of start, pause, resume and stop shot requests.
     */
    private CameraXT701 cameraRequest = (CameraXT701) CameraFactory.getCameraProduct(XT701.class);

    @Override
    public void prepareMission(IxtetoMission ixtetoMission, CallbackWithOneParamProgress<Boolean> callback) {
        IxtetoLog.d(TAG, "prepareMission");
        // With a null mission nothing is stored or sent, and the callback, which may be null, gets
        // MISSION_CURRENT_MISSION_IS_NULL.
        if (null == ixtetoMission) {
            if (null != callback) {
                callback.onFailure(IxtetoError.MISSION_CURRENT_MISSION_IS_NULL);
            }
            return;
        }
        // Only OrbitTimelapseMissionWithUpdate is accepted; any other IxtetoMission throws
        // ClassCastException here. The listener set next routes target lock, orbit parameters and
        // yaw reset from the mission object to the aircraft.
        mTrackingMission = (OrbitTimelapseMissionWithUpdate) ixtetoMission;
        mTrackingMission.setUpdateListener(new OrbitTimelapseMissionWithUpdate.UpdateListener() {
            @Override
            public void lockTarget(TargetArea area, final CallbackWithNoParam param) {
                // Ack 0 is success; any other ack becomes COMMAND_FAILED, while a transport
                // failure passes the original error through.
                VisualModelManager.instance().setVisualOrbitGoalArea(area, new CallbackWithOneParam<VisualSettingAckInfo>() {
                    @Override
                    public void onSuccess(VisualSettingAckInfo visualSettingAckInfo) {
                        if (visualSettingAckInfo.getAck() == 0) {
                            param.onSuccess();
                        } else {
                            param.onFailure(IxtetoError.COMMAND_FAILED);
                        }
                    }

                    @Override
                    public void onFailure(IxtetoError ixtetoError) {
                        param.onFailure(ixtetoError);
                    }
                });
            }

            @Override
            public void unlockTarget(final CallbackWithNoParam param) {
                // Two steps chained: STOP the orbit time-lapse, then, only on ack 0, send
                // startTakePhoto(false). A failure reply from the photo step is reported as
                // COMMAND_FAILED, not as the error it carried.
                VisualModelManager.instance().setVisualOrbitTimelapseAction(VisualAction.STOP, new CallbackWithOneParam<VisualSettingAckInfo>() {
                    @Override
                    public void onSuccess(VisualSettingAckInfo visualSettingAckInfo) {
                        if (visualSettingAckInfo.getAck() == 0) {
                            VisualModelManager.instance().startTakePhoto(false, new CallbackWithOneParam<VisualSettingAckInfo>() {
                                @Override
                                public void onSuccess(VisualSettingAckInfo visualSettingAckInfo) {
                                    if (visualSettingAckInfo.getAck() == 0) {
                                        param.onSuccess();
                                    } else {
                                        param.onFailure(IxtetoError.COMMAND_FAILED);
                                    }
                                }

                                @Override
                                public void onFailure(IxtetoError ixtetoError) {
                                    param.onFailure(IxtetoError.COMMAND_FAILED);
                                }
                            });
                        } else {
                            param.onFailure(IxtetoError.COMMAND_FAILED);
                        }

                    }

                    @Override
                    public void onFailure(IxtetoError ixtetoError) {
                        param.onFailure(ixtetoError);
                    }
                });
                // The camera stop request is sent right after the visual STOP request, without
                // waiting for its reply, and receives the same param callback.
                cameraRequest.stopMotionDelayShot(param);
            }

            @Override
            public void setOrbitParams(float height, float radius, float speed, RotateDirect rotateDirect, final CallbackWithNoParam param) {
                // The four values go to the aircraft exactly as given; this method performs no
                // range check.
                VisualOrbitParams visualOrbitParams = new VisualOrbitParams();
                visualOrbitParams.height = height;
                visualOrbitParams.radius = radius;
                visualOrbitParams.speed = speed;
                visualOrbitParams.direct = rotateDirect;
                VisualModelManager.instance().setVisualOrbitParams(visualOrbitParams, new CallbackWithOneParam<VisualSettingAckInfo>() {
                    @Override
                    public void onSuccess(VisualSettingAckInfo visualSettingAckInfo) {
                        // Unlike lockTarget and unlockTarget, this path accepts a null param, and
                        // the result is then dropped.
                        if (null != param && visualSettingAckInfo.getAck() == 0) {
                            param.onSuccess();
                        } else if (null != param) {
                            param.onFailure(IxtetoError.COMMAND_FAILED);
                        }
                    }

                    @Override
                    public void onFailure(IxtetoError ixtetoError) {
                        if (null != param) {
                            param.onFailure(ixtetoError);
                        }

                    }
                });
            }

            @Override
            public void resetOrbitYaw(final CallbackWithNoParam param) {
                VisualModelManager.instance().resetOrbitYaw(new CallbackWithOneParam<VisualSettingAckInfo>() {
                    @Override
                    public void onSuccess(VisualSettingAckInfo visualSettingAckInfo) {
                        // Same ack handling as setOrbitParams, with a null param tolerated.
                        if (null != param && visualSettingAckInfo.getAck() == 0) {
                            param.onSuccess();
                        } else if (null != param) {
                            param.onFailure(IxtetoError.COMMAND_FAILED);
                        }
                    }

                    @Override
                    public void onFailure(IxtetoError ixtetoError) {
                        if (null != param) {
                            param.onFailure(ixtetoError);
                        }
                    }
                });
            }
        });
        // The state becomes PREPARE before the ENTER reply arrives, so it stays PREPARE even when
        // entering fails.
        missionExecuteState = MissionExecuteState.PREPARE;
        VisualModelManager.instance().setVisualOrbitTimelapseAction(VisualAction.ENTER, new CallbackWithOneParam<VisualSettingAckInfo>() {
            @Override
            public void onSuccess(VisualSettingAckInfo visualSettingAckInfo) {
                // On ack 0 the progress callback gets true; any other ack gives COMMAND_FAILED.
                // The callback may be null.
                if (null != callback && visualSettingAckInfo.getAck() == 0) {
                    callback.onSuccess(true);
                } else if (null != callback) {
                    callback.onFailure(IxtetoError.COMMAND_FAILED);
                }
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                if (null != callback) {
                    callback.onFailure(ixtetoError);
                }
            }
        });
    }

    @Override
    public void startMission(String missionGuid, final CallbackWithNoParam startCallback) {
        IxtetoLog.d(TAG, "startMission");
        //开始环绕延时拍摄
        VisualModelManager.instance().setVisualOrbitTimelapseAction(VisualAction.START, new CallbackWithOneParam<VisualSettingAckInfo>() {
            @Override
            public void onSuccess(VisualSettingAckInfo visualSettingAckInfo) {
                // missionGuid is not used. Only ack 0 moves the state to RUNNING, and
                // startCallback must be non-null because neither branch checks it.
                if (visualSettingAckInfo.getAck() == 0) {
                    missionExecuteState = MissionExecuteState.RUNNING;
                    startCallback.onSuccess();
                } else {
                    startCallback.onFailure(IxtetoError.COMMAND_FAILED);
                }
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                // The received error is replaced by COMMAND_FAILED.
                startCallback.onFailure(IxtetoError.COMMAND_FAILED);
            }
        });
    }

    /**
     * 开始移动延时拍照
     */
    public void startTakePhoto(final CallbackWithNoParam callback) {
        //开始拍摄
        VisualModelManager.instance().startTakePhoto(true, new CallbackWithOneParam<VisualSettingAckInfo>() {
            // Passing true to startTakePhoto begins shooting, and unlockTarget passes false to
            // stop it. Ack 0 reports success, any other ack reports COMMAND_FAILED.
            @Override
            public void onSuccess(VisualSettingAckInfo visualSettingAckInfo) {
                if (visualSettingAckInfo.getAck() == 0) {
                    callback.onSuccess();
                } else {
                    callback.onFailure(IxtetoError.COMMAND_FAILED);
                }
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                // The received error is replaced by COMMAND_FAILED, so the caller cannot tell a
                // transport failure from a rejected ack.
                callback.onFailure(IxtetoError.COMMAND_FAILED);
            }
        });
        //相机开始移动延时拍摄
        int fileFormat = 1;
        // The camera request starts at once, without waiting for the visual reply, and uses the
        // same callback.
        cameraRequest.startMotionDelayShot(fileFormat, callback);
    }


    @Override
    public void pauseMission(final CallbackWithNoParam pauseCallback) {
        // Pausing sets the VISUAL_PAUSE_TASK switch to true; only ack 0 moves the state to PAUSE.
        VisualModelManager.instance().setVisualSettingSwitchblade(VisualSettingSwitchblade.VISUAL_PAUSE_TASK.getCmdValue(), true, new CallbackWithOneParam<VisualSettingAckInfo>() {
            @Override
            public void onSuccess(VisualSettingAckInfo visualSettingAckInfo) {
                if (visualSettingAckInfo.getAck() == 0) {
                    missionExecuteState = MissionExecuteState.PAUSE;
                    pauseCallback.onSuccess();
                } else {
                    pauseCallback.onFailure(IxtetoError.COMMAND_FAILED);
                }
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                pauseCallback.onFailure(IxtetoError.COMMAND_FAILED);
            }
        });
        // The camera pause goes out right away with the same pauseCallback and does not depend on
        // the visual ack.
        cameraRequest.pauseMotionDelayShot(pauseCallback);
    }

    @Override
    public void resumeMission(String missionGuid, final CallbackWithNoParam resumeCallback) {
        // Resuming clears the same VISUAL_PAUSE_TASK switch; ack 0 moves the state back to
        // RUNNING, and missionGuid is not used.
        VisualModelManager.instance().setVisualSettingSwitchblade(VisualSettingSwitchblade.VISUAL_PAUSE_TASK.getCmdValue(), false, new CallbackWithOneParam<VisualSettingAckInfo>() {
            @Override
            public void onSuccess(VisualSettingAckInfo visualSettingAckInfo) {
                if (visualSettingAckInfo.getAck() == 0) {
                    missionExecuteState = MissionExecuteState.RUNNING;
                    resumeCallback.onSuccess();
                } else {
                    resumeCallback.onFailure(IxtetoError.COMMAND_FAILED);
                }
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                resumeCallback.onFailure(IxtetoError.COMMAND_FAILED);
            }
        });
        // The camera resume is sent in parallel with the same resumeCallback.
        cameraRequest.resumeMotionDelayShot(resumeCallback);
    }

    @Override
    public void cancelMission(final CallbackWithNoParam callback) {
        IxtetoLog.d(TAG, "cancelMission");

        // EXIT leaves the orbit time-lapse mode. On ack 0 the update listener is removed from the
        // mission, so its lockTarget and similar calls no longer reach the aircraft, and
        // getCurrentMission returns null afterwards.
        VisualModelManager.instance().setVisualOrbitTimelapseAction(VisualAction.EXIT, new CallbackWithOneParam<VisualSettingAckInfo>() {
            @Override
            public void onSuccess(VisualSettingAckInfo visualSettingAckInfo) {
                if (visualSettingAckInfo.getAck() == 0) {
                    missionExecuteState = MissionExecuteState.CANCEL;
                    if (mTrackingMission!=null){
                        mTrackingMission.setUpdateListener(null);
                    }
                    mTrackingMission = null;
                    callback.onSuccess();
                } else {
                    callback.onFailure(IxtetoError.COMMAND_FAILED);
                }
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                callback.onFailure(ixtetoError);
            }
        });
        // The stop command is sent right after EXIT, without waiting for it, and reports through
        // the same callback. It sets CANCEL whenever a Boolean reply arrives, including false.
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
                // Only this failure path checks callback for null; every other path in
                // cancelMission calls it directly.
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
    public void downloadMissionForEvo(CallbackWithOneParamProgress<IxtetoMission> downloadCallback) {
        // Delegates to downloadMission, which reports MISSION_FOLLOW_NEED_NOT_DOWNLOAD_FILE to any
        // non-null callback.
        downloadMission(downloadCallback);
    }

    @Override
    public void downloadMissionFromGUID(String fmuMissionGuid, String localMissionGuid, CallbackWithOneParam<File> callback) {
        // No file is fetched; a non-null callback receives MISSION_FOLLOW_NEED_NOT_DOWNLOAD_FILE.
        if (null != callback){
            callback.onFailure(IxtetoError.MISSION_FOLLOW_NEED_NOT_DOWNLOAD_FILE);
        }
    }

    @Override
    public IxtetoMission getCurrentMission() {
        // Null before prepareMission and after an EXIT acked with 0.
        return mTrackingMission;
    }

    @Override
    public void getCurrentMissionGUID(CallbackWithOneParam<String> callback) {
    }

    @Override
    public void downloadMission(CallbackWithOneParamProgress downloadCallback) {
        // This mission has nothing to download, so a non-null callback always fails with
        // MISSION_FOLLOW_NEED_NOT_DOWNLOAD_FILE.
        if (null != downloadCallback){
            downloadCallback.onFailure(IxtetoError.MISSION_FOLLOW_NEED_NOT_DOWNLOAD_FILE);
        }
    }

    @Override
    public void cancelMission(int missionId, CallbackWithNoParam cancelCallback) {

    }
}

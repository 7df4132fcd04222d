/*
 * Bridges a tripod mission to the shared MissionCommonManager2 singleton. prepareMission
 * serializes the mission into a MissionAllInternal and uploads it. The start, pause, resume and
 * stop operations each send one command string through operateMissionByCmd. downloadMission
 * fetches all mission info and rebuilds a TripodMission from it. Each command's success callback
 * writes the inherited missionExecuteState before it checks the boolean result, so the state
 * records the last command that got any success callback, whatever its result. Nothing here
 * enforces an order between prepare, start, pause, resume and cancel.
 */
package com.ixteto.internal.mission.evo2;

import android.location.Location;

import com.ixteto.IxtetoNet2.aircraft.mission.controller.MissionCommonManager2;
import com.ixteto.IxtetoNet2.aircraft.mission.engine.MissionAllInternal;
import com.ixteto.common.CallbackWithNoParam;
import com.ixteto.common.CallbackWithOneParam;
import com.ixteto.common.CallbackWithOneParamProgress;
import com.ixteto.common.error.IxtetoError;
import com.ixteto.common.flycontroller.FlyControllerStatus;
import com.ixteto.common.mission.IxtetoMission;
import com.ixteto.common.mission.MissionExecuteState;
import com.ixteto.common.mission.RealTimeInfo;
import com.ixteto.common.mission.evo.TripodMission;
import com.ixteto.internal.mission.MissionManagerWithState;
import com.ixteto.internal.mission.evo.MissionSerializeUtil;
import com.ixteto.internal.sdk.error.IxtetoErrorUtil;
import com.ixteto.internal.sdk.mission.FollowMissionWithUpdate;
import com.ixteto.internal.sdk.mission.evo2.TripodMissionWithUpdate;
import com.ixteto.sdk.mission.rx.RxMissionManager;

import java.io.File;

/**
 * Keeps the last mission given to prepareMission; execution state lives in the inherited
 * missionExecuteState.
 */
public class TripodMissionManager extends MissionManagerWithState {
    private static final String orbitInfoListenerTag = "OrbitInfoListener";
    /**
     * Set only by prepareMission and read by getCurrentMission; it stays null until a non-null
     * mission has been prepared.
     */
    TripodMissionWithUpdate missionWithUpdate;

    /**
     * Holds no setup of its own; the flight controller status goes straight to the base class.
     */
    public TripodMissionManager(FlyControllerStatus controller) {
        super(controller);
    }


    @Override
    public void prepareMission(IxtetoMission mission, CallbackWithOneParamProgress<Boolean> callback) {
        // A null mission fails at once with a fixed error code and nothing is uploaded; a null
        // callback is tolerated on this path.
        if (mission == null) {
            if (callback != null) {
                callback.onFailure(IxtetoError.ALBUM_PARAMS_ARE_NULL);
            }
            return;
        }
        // The cast throws ClassCastException for any other IxtetoMission type. The field is set
        // before the upload, so getCurrentMission returns this mission even if the upload then
        // fails.
        missionWithUpdate = (TripodMissionWithUpdate) mission;
        // The update body is empty, so location updates pushed through this listener cause no
        // action in this manager.
        missionWithUpdate.setUpdateListener(new FollowMissionWithUpdate.UpdateListener() {
            @Override
            public void update(Location location) {
            }
        });
        // The generic single-mission info and the tripod-specific info go into one container, so a
        // single upload carries both.
        MissionAllInternal missionAllInternal = new MissionAllInternal();
        missionAllInternal.setFMUMissionInfo(MissionSerializeUtil.getMissionSingleInfo(missionWithUpdate));
        missionAllInternal.setTripod(MissionSerializeUtil.getTripodInfo(missionWithUpdate));
        MissionCommonManager2.getInstance().uploadMission(missionAllInternal, new CallbackWithOneParam<Boolean>() {
            @Override
            public void onSuccess(Boolean b) {
                // This runs before the result check, so a false result still moves the state to
                // PREPARE. For example, b = false leaves the state at PREPARE and gives the caller
                // a command-failed error.
                missionExecuteState = MissionExecuteState.PREPARE;
                if (b) {
                    callback.onSuccess(b);
                } else {
                    callback.onFailure(IxtetoErrorUtil.createCommandFailedError("prepare callback result is false"));
                }
            }

            // A transport-level failure leaves missionExecuteState unchanged and passes the error
            // through.
            @Override
            public void onFailure(IxtetoError ixtetoError) {
                if (callback != null) {
                    callback.onFailure(ixtetoError);
                }
            }
        });

    }

    @Override
    public void startMission(String guid, CallbackWithNoParam callback) {
        // Start addresses the mission by guid; the pause and stop commands below are sent without
        // one.
        MissionCommonManager2.getInstance().operateMissionByCmd("MAV_CMD_MISSION_START", guid, new CallbackWithOneParam<Boolean>() {
            @Override
            public void onSuccess(Boolean b) {
                // Start and resume both set RUNNING, so the state alone does not tell which
                // command produced it.
                missionExecuteState = MissionExecuteState.RUNNING;
                if (b) {
                    callback.onSuccess();
                } else {
                    callback.onFailure(IxtetoErrorUtil.createCommandFailedError("start callback result is false"));
                }
            }

            @Override
            public void onFailure(IxtetoError error) {
                if (callback != null) {
                    callback.onFailure(error);
                }
            }
        });
    }

    @Override
    public void pauseMission(CallbackWithNoParam callback) {
        // Pause sends its command without a guid and sets PAUSE when the controller answers, even
        // if that answer is false.
        MissionCommonManager2.getInstance().operateMissionByCmd("MAV_CMD_MISSION_PAUSE", new CallbackWithOneParam<Boolean>() {
            @Override
            public void onSuccess(Boolean b) {
                missionExecuteState = MissionExecuteState.PAUSE;
                if (b) {
                    callback.onSuccess();
                } else {
                    callback.onFailure(IxtetoErrorUtil.createCommandFailedError("pause callback result is false"));
                }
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
    public void resumeMission(String guid, CallbackWithNoParam callback) {
        // Resume uses the continue command with the guid and reaches the same RUNNING state as
        // startMission.
        MissionCommonManager2.getInstance().operateMissionByCmd("MAV_CMD_MISSION_CONTINUE", guid, new CallbackWithOneParam<Boolean>() {
            @Override
            public void onSuccess(Boolean b) {
                missionExecuteState = MissionExecuteState.RUNNING;
                if (b) {
                    callback.onSuccess();
                } else {
                    callback.onFailure(IxtetoErrorUtil.createCommandFailedError("resume callback result is false"));
                }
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
    public void cancelMission(CallbackWithNoParam callback) {
        // Stop sets CANCEL on any success callback, so a false result still leaves the state at
        // CANCEL.
        MissionCommonManager2.getInstance().operateMissionByCmd("MAV_CMD_MISSION_STOP", new CallbackWithOneParam<Boolean>() {
            @Override
            public void onSuccess(Boolean b) {
                missionExecuteState = MissionExecuteState.CANCEL;
                if (b) {
                    callback.onSuccess();
                } else {
                    callback.onFailure(IxtetoErrorUtil.createCommandFailedError("cancel callback result is false"));
                }
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                if (callback != null) {
                    callback.onFailure(ixtetoError);
                }
            }
        });
    }

    /**
     * Sends the same stop command and sets the same CANCEL state as the one-argument overload.
     */
    @Override
    public void cancelMission(int state, CallbackWithNoParam callback) {
        MissionCommonManager2.getInstance().operateMissionByCmd("MAV_CMD_MISSION_STOP", new CallbackWithOneParam<Boolean>() {
            @Override
            public void onSuccess(Boolean b) {
                missionExecuteState = MissionExecuteState.CANCEL;
                if (b) {
                    callback.onSuccess();
                } else {
                    callback.onFailure(IxtetoErrorUtil.createCommandFailedError("cancel callback result is false"));
                }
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
    public void setRealTimeInfoListener(CallbackWithOneParam<RealTimeInfo> realTimeInfoListener) {

    }

    @Override
    public void downloadMission(CallbackWithOneParamProgress<IxtetoMission> callback) {
        MissionCommonManager2.getInstance().downloadAllMissionInfo(new CallbackWithOneParam<MissionAllInternal>() {
            @Override
            public void onSuccess(MissionAllInternal missionAllInternal) {
                // The downloaded container is converted back into a TripodMission; a null
                // conversion result is reported as COMMAND_FAILED instead of a success with null.
                TripodMission orbitMission = MissionSerializeUtil.getTripodMission(missionAllInternal);
                if (orbitMission == null) {
                    callback.onFailure(IxtetoError.COMMAND_FAILED);
                } else {
                    callback.onSuccess(orbitMission);
                }
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                // The error from the download call is passed through unchanged, and the conversion
                // above is skipped.
                callback.onFailure(ixtetoError);
            }
        });
    }

    @Override
    public void downloadMissionForEvo(CallbackWithOneParamProgress<IxtetoMission> callback) {
        // The Evo-specific download takes exactly the same path as downloadMission, with the same
        // conversion and errors.
        downloadMission(callback);
    }

    @Override
    public void downloadMissionFromGUID(String guid, String path, CallbackWithOneParam<File> callback) {
        // Always fails with the fixed follow-mission error when a callback is given; no download
        // is attempted and guid and path are not read.
        if (callback != null) {
            callback.onFailure(IxtetoError.MISSION_FOLLOW_NEED_NOT_DOWNLOAD_FILE);
        }
    }

    @Override
    public void initCurrentMission() {
    }

    @Override
    public void yawRestore(CallbackWithNoParam callback) {
    }

    @Override
    public void stopMotionDelayShot(CallbackWithNoParam callback) {

    }

    @Override
    public IxtetoMission getCurrentMission() {
        // Returns the mission most recently passed to prepareMission, even if its upload failed,
        // or null if none was ever prepared.
        return missionWithUpdate;
    }

    @Override
    public void getCurrentMissionGUID(CallbackWithOneParam<String> callback) {
        // The controller singleton answers directly; this manager does not check the GUID against
        // missionWithUpdate.
        MissionCommonManager2.getInstance().getCurrentMissionGUID(callback);
    }

    @Override
    public RxMissionManager toRx() {
        return null;
    }
}

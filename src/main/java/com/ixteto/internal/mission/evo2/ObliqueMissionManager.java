/*
 * Manages a waypoint mission on the aircraft through the shared MissionCommonManager2 and
 * AircraftHeatBeatManager2 singletons. prepareMission converts the caller's mission into a
 * MissionAllInternal and uploads it. start, pause, continue and stop are sent as named commands,
 * and downloadMission converts the aircraft's mission back into the SDK type. Upload and download
 * each pair their reply callback with a delayed timeout task on MsgPostManager, and an
 * AtomicBoolean lets only one of the two reach the caller. Real-time telemetry comes from two
 * listeners, the heartbeat and the current-mission info, which both write into a single shared
 * info object.
 */
package com.ixteto.internal.mission.evo2;

import android.util.Log;

import com.ixteto.IxtetoNet2.aircraft.flycontroller.AircraftHeatBeatManager2;
import com.ixteto.IxtetoNet2.aircraft.mission.controller.MissionCommonManager2;
import com.ixteto.IxtetoNet2.aircraft.mission.engine.CurrentMission;
import com.ixteto.IxtetoNet2.aircraft.mission.engine.MissionAllInternal;
import com.ixteto.IxtetoNet2.aircraft.mission.engine.MissionOperateInfoInternal;
import com.ixteto.common.CallbackWithNoParam;
import com.ixteto.common.CallbackWithOneParam;
import com.ixteto.common.CallbackWithOneParamProgress;
import com.ixteto.common.error.IxtetoError;
import com.ixteto.common.flycontroller.FlyControllerStatus;
import com.ixteto.common.mission.IxtetoMission;
import com.ixteto.common.mission.MissionExecuteMode;
import com.ixteto.common.mission.MissionExecuteState;
import com.ixteto.common.mission.RealTimeInfo;
import com.ixteto.common.mission.evo2.Evo2WaypointMission;
import com.ixteto.common.product.IxtetoProductType;
import com.ixteto.internal.mission.MissionManagerWithState;
import com.ixteto.internal.mission.evo.MissionSerializeUtil;
import com.ixteto.internal.sdk.error.IxtetoErrorUtil;
import com.ixteto.internal.sdk.mission.evo.MissionOperateType;
import com.ixteto.internal.sdk.mission.evo.OperateDataType;
import com.ixteto.internal.sdk.mission.evo2.Evo2WaypointRealTimeInfoImpl;
import com.ixteto.internal.sdk.product.datapost.MsgPostManager;
import com.ixteto.internal.sdk.product.datapost.PostRunnable;
import com.ixteto.sdk.mission.rx.RxMissionManager;
import com.ixteto.util.log.IxtetoLog;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Several overrides in this class have empty bodies, and their callbacks are never invoked.
 */
public class ObliqueMissionManager extends MissionManagerWithState {

    /**
     * Created once and then mutated in place by both listeners, so a fly mode written by the
     * heartbeat listener stays in the object until the next heartbeat changes it.
     */
    private Evo2WaypointRealTimeInfoImpl mEvoWaypointRealTimeInfoImpl;
    /**
     * Set by prepareMission and cleared either by the first mission-info update or by
     * cancelMission, so at most one timestamp is logged per prepared mission.
     */
    private boolean isPrintLog = false;

    /**
     * Holds the last mission given to prepareMission and stays null until then; it is stored
     * before the waypoint list is checked or the mission uploaded.
     */
    private Evo2WaypointMission waypointMission;


    /**
     * Both listeners are registered and removed under this one key, so passing a null listener
     * removes the pair together.
     */
    private static final String WaypointInfoListener = "WaypointInfo";

    public ObliqueMissionManager(FlyControllerStatus context) {
        super(context);
        mEvoWaypointRealTimeInfoImpl = new Evo2WaypointRealTimeInfoImpl();
    }

    @Override
    public void initCurrentMission() {
    }

    @Override
    public void setRealTimeInfoListener(final CallbackWithOneParam<RealTimeInfo> realTimeInfoListener) {
        // A null listener works as an unsubscribe: both registrations are removed and nothing new
        // is added.
        if (realTimeInfoListener == null) {
            AircraftHeatBeatManager2.getInstance().removeIIxtetoHeartBeatListener(WaypointInfoListener);
            MissionCommonManager2.getInstance().removeMissionCurrentInfoListener(WaypointInfoListener);
            return;
        }

        // This listener only updates executeMode and does not notify the caller. The new mode
        // reaches the caller with the next mission-info update.
        AircraftHeatBeatManager2.getInstance().addFlyControllerStatusListener(WaypointInfoListener, new CallbackWithOneParam<FlyControllerStatus>() {
            @Override
            public void onSuccess(FlyControllerStatus status) {
                // Any fly mode missing from the cases below falls through to default and leaves
                // the value as UNKNOWN.
                MissionExecuteMode missionExecuteMode = MissionExecuteMode.UNKNOWN;
                switch (status.getFlyMode()) {
                    case TAKEOFF:
                        missionExecuteMode = MissionExecuteMode.TAKE_OFF;
                        break;
                    case WAYPOINT_MODE:
                    case POLYGON:
                    case RECTANGLE:
                    case OBLIQUE_MISSION:
                        missionExecuteMode = MissionExecuteMode.IN_MISSION;
                        break;
                    // The hold and pause variants of each mission type all report HOVER.
                    case WAYPOINT_MODE_HOLD:
                    case POLYGON_HOLD:
                    case RECTANGLE_HOLD:
                    case OBLIQUE_MISSION_PAUSE:
                        missionExecuteMode = MissionExecuteMode.HOVER;
                        break;
                    // Every go-home variant reports GOING_LANDING, while the actual landing phase
                    // has its own LANDING value.
                    case NORMAL_GO_HOME:
                    case RC_LOST_GO_HOME:
                    case MISSION_GO_HOME:
                    case LOW_BATTERY_GO_HOME:
                    case EXCEED_RANGE_GO_HOME:
                        missionExecuteMode = MissionExecuteMode.GOING_LANDING;
                        break;
                    case LANDING:
                        missionExecuteMode = MissionExecuteMode.LANDING;
                        break;
                    default:
                        break;
                }
                mEvoWaypointRealTimeInfoImpl.executeMode = missionExecuteMode;
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {

            }
        });

        // Each mission-info update copies its fields into the shared object and then forwards that
        // object, including the latest heartbeat executeMode.
        MissionCommonManager2.getInstance().addMissionCurrentInfoListener(WaypointInfoListener, new CallbackWithOneParam<CurrentMission>() {
            @Override
            public void onSuccess(CurrentMission currentMission) {
                mEvoWaypointRealTimeInfoImpl.timeStamp = currentMission.getTimeBootMs();
                mEvoWaypointRealTimeInfoImpl.actionSequence = currentMission.getActionSeq();
                mEvoWaypointRealTimeInfoImpl.waypointSequence = currentMission.getWaypointSeq();
                // The raw status code is turned into an enum by MissionExecuteState.find.
                mEvoWaypointRealTimeInfoImpl.executeState = MissionExecuteState.find(currentMission.getStatus());
                mEvoWaypointRealTimeInfoImpl.speed = currentMission.getSpeedSet();
                // Both flags are integers on the wire and only exactly 1 counts as true, so a
                // value of 2 gives false.
                mEvoWaypointRealTimeInfoImpl.isArrived = currentMission.getArrived() == 1;
                mEvoWaypointRealTimeInfoImpl.isDirecting = currentMission.getDirecting() == 1;
                mEvoWaypointRealTimeInfoImpl.photoCount = currentMission.getPhotoCount();
                mEvoWaypointRealTimeInfoImpl.remainFlyTime = currentMission.getResidualTime();
                mEvoWaypointRealTimeInfoImpl.remainFlyDistance = currentMission.getResidualDistance();
                // Log only the first update after a mission was prepared
                if (isPrintLog) {
                    isPrintLog = false;
                    IxtetoLog.debug_i("RealTimeInfoListener", "TimeBootMs-> " + currentMission.getTimeBootMs());
                }
                // The same instance is delivered on every update, so a listener that keeps the
                // reference will see it change later.
                realTimeInfoListener.onSuccess(mEvoWaypointRealTimeInfoImpl);
            }

            @Override
            public void onFailure(IxtetoError ae) {
                realTimeInfoListener.onFailure(ae);
            }
        });

    }

    @Override
    public void prepareMission(IxtetoMission mission,
                               final CallbackWithOneParamProgress<Boolean> callback) {
        // With a null mission the error is reported if a callback exists, and nothing is uploaded
        // or stored.
        if (mission == null) {
            if (callback != null) {
                callback.onFailure(IxtetoError.ALBUM_PARAMS_ARE_NULL);
            }
            return;
        }

        // Any mission type other than Evo2WaypointMission makes this cast throw
        // ClassCastException.
        waypointMission = (Evo2WaypointMission) mission;
        // A null or empty waypoint list is rejected before upload, but waypointMission has already
        // been replaced by this mission.
        if (waypointMission.wpList == null || waypointMission.wpList.size() == 0) {
            if (callback != null) {
                callback.onFailure(IxtetoError.MISSION_CURRENT_MISSION_IS_NULL);
            }
            return;
        }

        isPrintLog = true;

        IxtetoLog.debug_i("UploadMission", "Cruiser Waypoint Mission prepared start ");
        // Ensures the callback fires only once, either from the upload result or from the timeout
        final AtomicBoolean hasCallback = new AtomicBoolean(false);
        // The product from the latest heartbeat decides the serializer: EVO uses the ForEvo
        // variant and every other product uses the general one.
        IxtetoProductType product = AircraftHeatBeatManager2.getInstance().getHeartBeatInfo().getProduct();
        MissionAllInternal missionAll = (IxtetoProductType.EVO == product) ? MissionSerializeUtil.getCruiserWaypointMissionForEvo(waypointMission)
                : MissionSerializeUtil.getCruiserWaypointMission(waypointMission);

        IxtetoLog.debug_i("UploadMission", "prepareMission waypoint list size " + waypointMission.wpList.size() + " " + product);

        // The upload reply and the timeout task below race for hasCallback, and whichever sets it
        // first is the only one that calls back.
        MissionCommonManager2.getInstance().uploadMission(missionAll, new CallbackWithOneParam<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                IxtetoLog.debug_i("UploadMission", "Cruiser Waypoint Mission prepared recv data " + aBoolean);
                // A reply of false is turned into a command-failed error rather than passed on as
                // onSuccess(false).
                if (aBoolean) {
                    if (hasCallback.compareAndSet(false, true)) {
                        callback.onSuccess(aBoolean);
                    }
                } else {
                    IxtetoLog.debug_i("UploadMission", "prepareMission failed prepare callback result is false");
                    if (hasCallback.compareAndSet(false, true)) {
                        callback.onFailure(IxtetoErrorUtil.createCommandFailedError("prepare callback result is false"));
                    }
                }
                // This runs even when hasCallback was already set, so the timeout's posted work is
                // dropped once any reply arrives.
                MsgPostManager.instance().removeCallbacks();
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                IxtetoLog.debug_i("UploadMission", "Cruiser Waypoint Mission prepared recv data error " + ixtetoError.getDescription());
                // Timeout errors from the upload layer are ignored here, so the caller gets
                // COMMON_TIMEOUT only from the overall timer below, after 180 s.
                if (ixtetoError != IxtetoError.COMMON_TIMEOUT) {
                    IxtetoLog.debug_i("UploadMission", "prepareMission failed " + ixtetoError.getDescription());
                    if (hasCallback.compareAndSet(false, true)) {
                        callback.onFailure(ixtetoError);
                    }
                    MsgPostManager.instance().removeCallbacks();
                }
            }
        });

        // Overall upload timeout
        MsgPostManager.instance().removeCallbacks();
        // Posted after the upload starts. If the reply arrived synchronously during uploadMission,
        // hasCallback is already true and this task does nothing when it runs.
        MsgPostManager.instance().postDelayed(new PostRunnable() {
            @Override
            protected void task() {
                // Example: the reply arrives at 20 s and sets the flag, so at 180000 ms this
                // compareAndSet fails and no second callback happens.
                if (hasCallback.compareAndSet(false, true)) {
                    callback.onFailure(IxtetoError.COMMON_TIMEOUT);
                    // Only the timeout path unregisters the pending upload; the reply paths leave
                    // that to the upload layer.
                    MissionCommonManager2.getInstance().unRegisterUploadMission();
                    IxtetoLog.debug_i("UploadMission", "prepareMission failed prepare time out");
                }
            }
        }, 180 * 1000);
    }

    @Override
    public void startMission(String 任务id, final CallbackWithNoParam callback) {
        IxtetoLog.debug_i("UploadMission", "startMission send msg");
        // The id is sent with MAV_CMD_MISSION_START. A false reply becomes a command-failed error,
        // and the callback must not be null because it is called on every outcome.
        MissionCommonManager2.getInstance().operateMissionByCmd("MAV_CMD_MISSION_START", 任务id, new CallbackWithOneParam<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                if (aBoolean) {
                    callback.onSuccess();
                } else {
                    IxtetoLog.debug_i("UploadMission", "startMission failed callback result is false");
                    callback.onFailure(IxtetoErrorUtil.createCommandFailedError("start callback result is false"));
                }
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                callback.onFailure(ixtetoError);
                IxtetoLog.debug_i("UploadMission", "startMission failed " + ixtetoError.getDescription());
            }
        });
    }

    @Override
    public void pauseMission(final CallbackWithNoParam callback) {
        MissionOperateInfoInternal missionOperateInfo = new MissionOperateInfoInternal();
        missionOperateInfo.setOperateType(MissionOperateType.REQUEST_PAUSE_TASK);
        missionOperateInfo.setParam1(OperateDataType.WAYPOINT);

        // The pause command is sent without a mission id, and the same rule applies: true gives
        // success and false gives a command-failed error.
        MissionCommonManager2.getInstance().operateMissionByCmd("MAV_CMD_MISSION_PAUSE", new CallbackWithOneParam<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                if (aBoolean) {
                    callback.onSuccess();
                } else {
                    IxtetoLog.debug_i("UploadMission", "pauseMission failed callback result is false");
                    callback.onFailure(IxtetoErrorUtil.createCommandFailedError("pause callback result is false"));
                }
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                callback.onFailure(ixtetoError);
                IxtetoLog.debug_i("UploadMission", "pauseMission failed " + ixtetoError.getDescription());
            }
        });
    }

    @Override
    public void resumeMission(String 任务ID, final CallbackWithNoParam callback) {
        // Resume sends MAV_CMD_MISSION_CONTINUE with the given id and maps the reply just as
        // startMission does.
        MissionCommonManager2.getInstance().operateMissionByCmd("MAV_CMD_MISSION_CONTINUE", 任务ID, new CallbackWithOneParam<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                if (aBoolean) {
                    callback.onSuccess();
                } else {
                    callback.onFailure(IxtetoErrorUtil.createCommandFailedError("resume callback result is false"));
                    IxtetoLog.debug_i("UploadMission", "resumeMission failed callback result is false");
                }
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                callback.onFailure(ixtetoError);
                IxtetoLog.debug_i("UploadMission", "resumeMission failed " + ixtetoError.getDescription());
            }
        });
    }

    @Override
    public void cancelMission(final CallbackWithNoParam callback) {
        // Without a callback the stop command is not sent at all.
        if (callback == null) {
            return;
        }
        // Clearing the flag here keeps a later mission-info update from logging as if it were the
        // first one after prepare.
        isPrintLog = false;

        MissionCommonManager2.getInstance().operateMissionByCmd("MAV_CMD_MISSION_STOP", new CallbackWithOneParam<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                if (aBoolean) {
                    callback.onSuccess();
                } else {
                    callback.onFailure(IxtetoErrorUtil.createCommandFailedError("cancel callback result is false"));
                    IxtetoLog.debug_i("UploadMission", "cancelMission failed callback result is false");
                }
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                callback.onFailure(ixtetoError);
                IxtetoLog.debug_i("UploadMission", "cancelMission failed " + ixtetoError.getDescription());
            }
        });
    }

    @Override
    public void cancelMission(int state, final CallbackWithNoParam callback) {
        // The state argument goes straight to operateStopMissionByCmd. Unlike the other overload
        // there is no null check, so the callback must be non-null.
        MissionCommonManager2.getInstance().operateStopMissionByCmd(state, new CallbackWithOneParam<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                if (aBoolean) {
                    callback.onSuccess();
                } else {
                    callback.onFailure(IxtetoErrorUtil.createCommandFailedError("cancel callback result is false"));
                    IxtetoLog.debug_i("UploadMission", "cancelMission failed callback result is false");
                }
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                callback.onFailure(ixtetoError);
                IxtetoLog.debug_i("UploadMission", "cancelMission failed " + ixtetoError.getDescription());
            }
        });

    }

    @Override
    public void yawRestore(CallbackWithNoParam callback) {

    }

    @Override
    public void stopMotionDelayShot(CallbackWithNoParam callback) {

    }

    @Override
    public void downloadMission(final CallbackWithOneParamProgress<IxtetoMission> callback) {

        // Download uses the same single-callback race as upload, with its own flag and a 90 s
        // timer.
        final AtomicBoolean hasDownloadCallback = new AtomicBoolean(false);
        MissionCommonManager2.getInstance().downloadAllMissionInfo(new CallbackWithOneParam<MissionAllInternal>() {
            @Override
            public void onSuccess(MissionAllInternal missionAllInternal) {
                if (hasDownloadCallback.compareAndSet(false, true)) {
                    // A reply with no waypoint list is reported as COMMAND_FAILED. The flag is
                    // already set at this point, so the timer stays silent as well.
                    if (missionAllInternal.getWaypoints() == null) {
                        callback.onFailure(IxtetoError.COMMAND_FAILED);
                        return;
                    }
                    Log.d("Mission", "download waypoint size:" + missionAllInternal.getWaypoints().size());
                    IxtetoProductType product = AircraftHeatBeatManager2.getInstance().getHeartBeatInfo().getProduct();
                    // The serializer is chosen by product type in the same way as in
                    // prepareMission, so upload and download use matching conversions.
                    if (IxtetoProductType.EVO == product) {
                        callback.onSuccess(MissionSerializeUtil.getCruiserWaypointMissionForEvo(missionAllInternal));
                    } else {
                        callback.onSuccess(MissionSerializeUtil.getCruiserWaypointMission(missionAllInternal));
                    }
                    MsgPostManager.instance().removeCallbacks();
                }
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                Log.d("Mission", "download onFailure:" + ixtetoError.getDescription());
                // Layer timeouts are ignored here, so that the overall timer is the only source of
                // COMMON_TIMEOUT.
                if (ixtetoError != IxtetoError.COMMON_TIMEOUT) {
                    if (hasDownloadCallback.compareAndSet(false, true)) {
                        callback.onFailure(ixtetoError);
                    }
                    MsgPostManager.instance().removeCallbacks();
                }
            }
        });

        // Overall download timeout
        MsgPostManager.instance().removeCallbacks();
        // The timer runs 90 * 1000 = 90000 ms. Unlike the upload timer, it does not unregister
        // anything with MissionCommonManager2.
        MsgPostManager.instance().postDelayed(new PostRunnable() {
            @Override
            protected void task() {
                if (hasDownloadCallback.compareAndSet(false, true)) {
                    // The callback is null-checked only in this path; the reply paths call it
                    // directly.
                    if (callback != null) {
                        callback.onFailure(IxtetoError.COMMON_TIMEOUT);
                    }
                    IxtetoLog.debug_i("UploadMission", "prepareMission failed prepare time out");
                }
            }
        }, 90 * 1000);

    }

    @Override
    public void downloadMissionForEvo(CallbackWithOneParamProgress<IxtetoMission> callback) {
        // Both product paths share downloadMission, which already picks the serializer by product
        // type.
        downloadMission(callback);
    }

    @Override
    public void downloadMissionFromGUID(String 任务ID, String 保存文件地址, CallbackWithOneParam<File> callback) {
        // This method always reports MISSION_FOLLOW_NEED_NOT_DOWNLOAD_FILE when a callback is
        // given, and no file is read or written.
        if (callback != null) {
            callback.onFailure(IxtetoError.MISSION_FOLLOW_NEED_NOT_DOWNLOAD_FILE);
        }
    }

    @Override
    public IxtetoMission getCurrentMission() {
        // This returns the last mission passed to prepareMission, whether or not its upload
        // succeeded.
        return waypointMission;
    }

    @Override
    public void getCurrentMissionGUID(CallbackWithOneParam<String> callback) {
        // The GUID lookup is delegated entirely, and the callback receives whatever
        // MissionCommonManager2 reports.
        MissionCommonManager2.getInstance().getCurrentMissionGUID(callback);
    }

    @Override
    public RxMissionManager toRx() {

        return null;
    }
}

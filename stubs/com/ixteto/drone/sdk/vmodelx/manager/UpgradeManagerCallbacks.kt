// Stand-in for the drone SDK's UpgradeManager step callbacks (enter upgrade mode, speed switches, MD5 check, execute):
// each moves the flow to its next step, or retries and at last reports the step's error state.
package com.ixteto.drone.sdk.vmodelx.manager

import android.os.SystemClock
import com.ixteto.drone.sdk.libbase.error.IIxtetoCode
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.callback.CommonCallbacks
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.upgrade.bean.ConditionalInformationBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.upgrade.bean.UpgradeEnterRes
import com.ixteto.drone.sdk.vmodelx.manager.upgrade.UpgradeErrorStateEnum
import java.io.File

/** Upgrade mode entered: switch to high speed, then upload the package. */
internal class UpgradeEnterCallback(
    private val retryCount: Int,
    private val manager: UpgradeManager,
    private val file: File,
) : CommonCallbacks.CompletionCallbackWithParam<UpgradeEnterRes> {
    override fun onSuccess(t: UpgradeEnterRes?) {
        manager.enterHighSpeed { manager.uploadOTAFile(file) }
    }

    override fun onFailure(error: IIxtetoCode, msg: String?) {
        if (retryCount <= 0) {
            manager.notifyErrorStateChange(UpgradeErrorStateEnum.UPGRADE_MODE_ENTER_ERROR)
        } else {
            manager.mHandler.postDelayed({ manager.upgradeEnter(file, retryCount - 1) }, 3 * 1000)
        }
    }
}

/** Passes the single-upgrade check's outcome on to the high-speed step's caller. */
internal class EnterHighSpeedCallback(private val callback: (enabled: Boolean) -> Unit) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) = callback(enabled)
}

/** Back at normal speed after the upload: report the transfer complete, which starts the execution. */
internal class UploadOtaExitCallback(private val manager: UpgradeManager, private val file: File) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        manager.performUpgradeTransfer(100, file)
    }
}

/** MD5 accepted: have the device execute the upgrade. */
internal class PerformUpgradeCheckCallback(
    private val retryCount: Int,
    private val manager: UpgradeManager,
    private val md5: String,
    private val fileName: String,
) : CommonCallbacks.CompletionCallbackWithParam<ConditionalInformationBean> {
    override fun onSuccess(t: ConditionalInformationBean?) {
        manager.performKeyUpgradeExecute(manager.isForceUpgrade, fileName)
    }

    override fun onFailure(error: IIxtetoCode, msg: String?) {
        if (retryCount <= 0) {
            manager.notifyErrorStateChange(UpgradeErrorStateEnum.UPGRADE_MD5_ERROR)
        } else {
            manager.mHandler.postDelayed({ manager.performUpgradeCheck(md5, fileName, retryCount - 1) }, 2 * 1000)
        }
    }
}

/** Execution started: its time is counted from now; progress and result come through the key listeners. */
internal class PerformKeyUpgradeExecuteCallback(
    private val retryCount: Int,
    private val manager: UpgradeManager,
    private val force: Boolean,
    private val fileName: String,
) : CommonCallbacks.CompletionCallbackWithParam<Void> {
    override fun onSuccess(t: Void?) {
        manager.executeStartTime = SystemClock.elapsedRealtime()
    }

    override fun onFailure(error: IIxtetoCode, msg: String?) {
        if (retryCount <= 0) {
            manager.notifyErrorStateChange(UpgradeErrorStateEnum.UPGRADE_EXECUTE_ERROR)
        } else {
            manager.mHandler.postDelayed({ manager.performKeyUpgradeExecute(force, fileName, retryCount - 1) }, 2 * 1000)
        }
    }
}

// Stand-in for the drone SDK's UpgradeProgressWrapper: follows a device's upgrade progress and result keys until
// stopped.
package com.ixteto.drone.sdk.vmodelx.manager.upgrade

import com.ixteto.drone.sdk.vmodelx.interfaces.IKeyManager
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.callback.CommonCallbacks
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.UpgradeServiceKey
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.KeyTools
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.upgrade.bean.UpgradeResultBean

class UpgradeProgressWrapper {

    interface UpgradeProgressListener {
        fun onProgress(progress: Int)
        fun onResult(result: UpgradeResultBean)
    }

    private var keyManager: IKeyManager? = null
    private var progressListener: CommonCallbacks.KeyListener<Int>? = null
    private var resultListener: CommonCallbacks.KeyListener<UpgradeResultBean>? = null

    fun startListen(keyManager: IKeyManager, listener: UpgradeProgressListener) {
        this.keyManager = keyManager
        val progress = object : CommonCallbacks.KeyListener<Int> {
            override fun onValueChange(oldValue: Int?, newValue: Int) = listener.onProgress(newValue)
        }
        val result = object : CommonCallbacks.KeyListener<UpgradeResultBean> {
            override fun onValueChange(oldValue: UpgradeResultBean?, newValue: UpgradeResultBean) = listener.onResult(newValue)
        }
        progressListener = progress
        resultListener = result
        keyManager.listen(KeyTools.createKey(UpgradeServiceKey.KeyUpgradeProgress), progress)
        keyManager.listen(KeyTools.createKey(UpgradeServiceKey.KeyUpgradeResult), result)
    }

    fun stopListen() {
        val manager = keyManager ?: return
        progressListener?.let { manager.cancelListen(KeyTools.createKey(UpgradeServiceKey.KeyUpgradeProgress), it) }
        resultListener?.let { manager.cancelListen(KeyTools.createKey(UpgradeServiceKey.KeyUpgradeResult), it) }
        keyManager = null
    }
}

package com.selbenex.ixteto15system.manager

import android.content.Context
import com.ixteto.common.SDKConfig
import com.ixteto.internal.DeviceTypeManager
import com.ixteto.internal.sdk.IxtetoBaseApplication
import com.ixteto.sdk.Ixteto
import com.ixteto.sdk.IxtetoSdkConfig
import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.CompletableOnSubscribe

internal class SdkInitSubscriber(
    private val tag: String,
    private val context: Context
) : CompletableOnSubscribe {

    /**
     * The app context and device settings are applied before Ixteto.init, which reads them during
     * initialisation. Completion or failure is reported only through SdkInitCallback.
     */
    override fun subscribe(emitter: CompletableEmitter) {
        val config = IxtetoSdkConfig.IxtetoSdkConfigBuilder().create()
        IxtetoBaseApplication.setAppContext(context)
        DeviceTypeManager.getInstance().setAdvance(true)
        SDKConfig.setDevice(1)
        Ixteto.init(
            context,
            config,
            SdkInitCallback(
                emitter,
                tag
            )
        )
    }
}

// Stand-in for the drone SDK's key description IxtetoKeyInfo: component, key name, value converter and what the key allows.
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.ChannelTopicMessageConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.ReportMessageConverter

@Suppress("UNCHECKED_CAST")
open class IxtetoKeyInfo<T>(componentID: Int, keyName: String, converter: IIxtetoConverter<out T, *>) {

    constructor(component: Int, key: String, valueConverter: IIxtetoConverter<out T, *>, subComponentIndex: Int = 0) :
            this(component, key, valueConverter) {
        mSubComponentIndex = subComponentIndex
    }

    @JvmField val componentType: Int = componentID
    @JvmField val keyName: String = keyName
    @JvmField val typeConverter: IIxtetoConverter<T, *> = converter as IIxtetoConverter<T, *>
    @JvmField var mSubComponentIndex: Int = 0

    @JvmField var canGet = false
    @JvmField var canSet = false
    @JvmField var canListen = false
    @JvmField var canPerformAction = false
    @JvmField var canRetry = false
    @JvmField var canReport = false
    var isCommon = false

    @JvmField var topicType = 0
    @JvmField var topicId = 0
    @JvmField var srcNodeId = 0
    @JvmField var destNodeId = 0
    @JvmField var responseKey: IxtetoKey<*>? = null
    @JvmField var reportMessageConverter: ReportMessageConverter? = null
    @JvmField var channelTopicConverter: ChannelTopicMessageConverter? = null
    @JvmField var frequencyReport = false

    open fun canGet(value: Boolean): IxtetoKeyInfo<T> = apply { canGet = value }
    open fun canSet(value: Boolean): IxtetoKeyInfo<T> = apply { canSet = value }
    open fun canListen(value: Boolean): IxtetoKeyInfo<T> = apply { canListen = value }
    open fun canPerformAction(value: Boolean): IxtetoKeyInfo<T> = apply { canPerformAction = value }
    open fun canRetry(value: Boolean): IxtetoKeyInfo<T> = apply { canRetry = value }
    open fun canReport(value: Boolean): IxtetoKeyInfo<T> = apply { canReport = value }
    open fun setTopicType(value: Int): IxtetoKeyInfo<T> = apply { topicType = value }
    open fun setTopicId(value: Int): IxtetoKeyInfo<T> = apply { topicId = value }
    open fun setDestNodeId(value: Int): IxtetoKeyInfo<T> = apply { destNodeId = value }
    open fun setFrequencyReport(value: Boolean): IxtetoKeyInfo<T> = apply { frequencyReport = value }
    open fun setResponseKey(key: IxtetoKey<*>?): IxtetoKeyInfo<T> = apply { responseKey = key }
    open fun setReportMessageConverter(converter: ReportMessageConverter?): IxtetoKeyInfo<T> =
        apply { reportMessageConverter = converter }
    open fun setChannelTopicConverter(converter: ChannelTopicMessageConverter?): IxtetoKeyInfo<T> =
        apply { channelTopicConverter = converter }

    fun getResponseKey(): IxtetoKey<*>? = responseKey
}

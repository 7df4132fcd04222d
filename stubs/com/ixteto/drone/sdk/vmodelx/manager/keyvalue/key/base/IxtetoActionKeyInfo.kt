// Stand-in for the drone SDK's action key description IxtetoActionKeyInfo: a key whose action answers with a value of type R.
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.ChannelTopicMessageConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.ReportMessageConverter

@Suppress("UNCHECKED_CAST")
class IxtetoActionKeyInfo<T, R>(
    componentID: Int, keyName: String, converter: IIxtetoConverter<out T, *>, responseConverter: IIxtetoConverter<out R, *>,
) : IxtetoKeyInfo<T>(componentID, keyName, converter) {

    constructor(
        component: Int, key: String, valueConverter: IIxtetoConverter<out T, *>, actionConverter: IIxtetoConverter<out R, *>,
        subComponentIndex: Int = 0,
    ) : this(component, key, valueConverter, actionConverter) {
        mSubComponentIndex = subComponentIndex
    }

    @JvmField val resultTypeConverter: IIxtetoConverter<R, *> = responseConverter as IIxtetoConverter<R, *>

    override fun canGet(value: Boolean) = apply { super.canGet(value) }
    override fun canSet(value: Boolean) = apply { super.canSet(value) }
    override fun canListen(value: Boolean) = apply { super.canListen(value) }
    override fun canPerformAction(value: Boolean) = apply { super.canPerformAction(value) }
    override fun canRetry(value: Boolean) = apply { super.canRetry(value) }
    override fun canReport(value: Boolean) = apply { super.canReport(value) }
    override fun setTopicType(value: Int) = apply { super.setTopicType(value) }
    override fun setTopicId(value: Int) = apply { super.setTopicId(value) }
    override fun setDestNodeId(value: Int) = apply { super.setDestNodeId(value) }
    override fun setFrequencyReport(value: Boolean) = apply { super.setFrequencyReport(value) }
    override fun setResponseKey(key: IxtetoKey<*>?) = apply { super.setResponseKey(key) }
    override fun setReportMessageConverter(converter: ReportMessageConverter?) = apply { super.setReportMessageConverter(converter) }
    override fun setChannelTopicConverter(converter: ChannelTopicMessageConverter?) = apply { super.setChannelTopicConverter(converter) }
}

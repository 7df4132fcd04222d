/*
 * Converts a self-test report, which is a list of factory atoms, between a bean, JSON read by hand
 * with org.json, and the factorySelfTestReport protobuf message. Each direction hands per-entry
 * work to a new FactoryAtomConverter. fromJsonStr turns each array element back into text and
 * parses it with Gson. pack adds bare atoms to the repeated reportList field, and unpack maps each
 * repeated entry back to a bean.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.factory

import ixteto.protocol.FactoryTestMessage
import com.ixteto.drone.sdk.pbprotocol.utils.AnyUtil
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.bean.factory.FactoryAtomBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.bean.factory.FactorySelfTestReportBean
import com.google.protobuf.Any
import org.json.JSONException
import org.json.JSONObject

class FactorySelfTestReportConverter : IIxtetoConverter<FactorySelfTestReportBean, FactoryTestMessage.factorySelfTestReport>() {

    override fun getJsonStr(): String {
        // The template is an object with an empty reportList array.
        return "{\"reportList\": []}"
    }

    override fun fromJsonStr(str: String): FactorySelfTestReportBean? {
        try {
            val jsonObject = JSONObject(str)
            // optJSONArray returns null when reportList is missing or is not an array, so such
            // input gives a report with an empty list rather than null.
            val reportListJSONArray = jsonObject.optJSONArray("reportList")
            val reportList = mutableListOf<FactoryAtomBean>()
            reportListJSONArray?.let {
                for (i in 0 until it.length()) {
                    // Elements that are not objects give null here and are skipped; for example,
                    // [{...}, 5] yields one atom.
                    val reportAtomJson = it.optJSONObject(i)
                    reportAtomJson?.let {
                        // Each element is turned back into a string so the atom's fields are
                        // mapped by Gson, the same way FactoryAtomConverter reads a single atom.
                        val atom = FactoryAtomConverter().fromJsonStr(it.toString())
                        atom?.let {
                            reportList.add(atom)
                        }
                    }
                }
            }
            return FactorySelfTestReportBean(reportList)
        } catch (e: JSONException) {
            // malformed JSON yields null
        }
        // Reached only after a JSONException, for example when the input is not a JSON object.
        return null
    }

    override fun pack(bean: FactorySelfTestReportBean): Any? {
        val atomArray = FactoryTestMessage.factorySelfTestReport.newBuilder()
        // A null reportList packs to null; an empty list still packs to a report with no entries.
        bean.reportList?.let {
            for (atom in it) {
                atomArray.addReportList(FactoryAtomConverter().packFactoryAtom(atom))
            }
            atomArray?.let {
                return AnyUtil.packMessage(it.build())
            }
        }
        return null
    }

    override fun unpack(message: Any?): FactorySelfTestReportBean? {
        val data = message?.unpackMessage(FactoryTestMessage.factorySelfTestReport::class.java)?.let { protoDataBean ->
            protoDataBean.let { dataBean ->
                val reportList = mutableListOf<FactoryAtomBean>()
                // reportListList is the protobuf getter for the repeated reportList field, and
                // entries keep their order.
                for (atom in dataBean.reportListList) {
                    val unpackAtom = FactoryAtomConverter().unpackFactoryAtom(atom)
                    unpackAtom?.let {
                        reportList?.add(unpackAtom)
                    }
                }
                FactorySelfTestReportBean(reportList)
            }
        }
        return data
    }
}

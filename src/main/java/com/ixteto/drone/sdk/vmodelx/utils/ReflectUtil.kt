/*
 * Copies simple fields between a plain object and a protobuf-style builder by reflection, using
 * the setX and getX accessor naming. Both directions walk only the declared fields of clazzT, skip
 * fields that are not String, primitive or enum or that carry ConvertIgnore, and pick the accessor
 * name with jointFieldName. Enums cross as ints: getValue on the way out, and findEnum on the
 * companion on the way in. A failing field is logged and skipped, so the other fields still copy.
 */
package com.ixteto.drone.sdk.vmodelx.utils

import com.ixteto.drone.sdk.log.SDKLog
import com.ixteto.drone.sdk.pbprotocol.interaction.annotation.ConvertIgnore
import com.ixteto.drone.sdk.pbprotocol.interaction.annotation.ConvertName
import java.lang.reflect.Field

object ReflectUtil {

    private const val TAG = "ReflectUtil"

    private const val ENUM_METHOD_NAME = "getValue"
    private const val FIND_ENUM_METHOD_NAME = "findEnum"

    fun <T, D> evaluationToProto(bean: T, builder: D, clazzT: Class<out T>, clazzD: Class<out D>){
        clazzT.declaredFields.forEach { it ->
            val paramType = it.type
            // Boxed types such as a Kotlin Int? field (java.lang.Integer) are not primitive, so
            // they are skipped here.
            if (!isBasicClass(paramType)) return@forEach

            //忽略字段不参与转换
            if(it.getAnnotation(ConvertIgnore::class.java) != null){
                return@forEach
            }
            it.isAccessible = true
            try {
                //获取字段名
                val fieldName = jointFieldName(it)

                //获取字段值
                val fieldValue =  it.get(bean) ?: return@forEach

                // The enum's int comes from its getValue method. For a field named mode,
                // setModeValue(int) is tried first, then setMode(int).
                if(paramType.isEnum){
                    //proto字段枚举调用getValue方法获取int类型的值设置给builder
                    val value = fieldValue.javaClass.getDeclaredMethod(ENUM_METHOD_NAME).invoke(fieldValue)
                    val methodName = "set" + fieldName.capitalize() + "Value"
                    try {
                        // javaPrimitiveType turns the boxed Integer class into int, so the lookup
                        // matches a setter that takes a primitive int.
                        clazzD.getMethod(methodName, value::class.java.kotlin.javaPrimitiveType).invoke(builder, value)
                    } catch (e: NoSuchMethodException) {
                        SDKLog.e(TAG, "evaluationToProto " + e.toString() + " [fieldName]" + it.name)
                        clazzD.getMethod("set" + fieldName.capitalize(),
                            value::class.java.kotlin.javaPrimitiveType).invoke(builder, value)
                    }
                }else{
                    //直接将字段值设置给proto builder
                    clazzD.getMethod("set" + fieldName.capitalize(), it.type).invoke(builder, fieldValue)
                }
            } catch (e: Exception) {
                // A missing setter, a type mismatch or a failed invoke only drops this field.
                SDKLog.e(TAG, e.toString() + "[fieldName]" + it.name)
            }
        }
    }

    fun <T, D> evaluationFromProto(bean: T, builder: D, clazzT: Class<out T>, clazzD: Class<out D>){
        clazzT.declaredFields.forEach {
            val paramType = it.type
            if (!isBasicClass(paramType))
                return@forEach

            //忽略字段不参与转换
            if(it.getAnnotation(ConvertIgnore::class.java) != null){
                return@forEach
            }

            it.isAccessible = true
            try {
                var get: Any?
                //获取字段名
                val fieldName = jointFieldName(it)
                // The builder is read through getXValue first and falls back to getX if that
                // lookup or call throws.
                if(it.type.isEnum){
                    //proto枚举字段,调用builder getXXXValue方法获取值,估算对应的枚举，设置给instance相应字段
                    try {
                        val methodName = "get" + fieldName.capitalize() + "Value"
                        get = clazzD.getMethod(methodName).invoke(builder)
                    }catch (e: Exception) {
                        val methodName = "get" + fieldName.capitalize()
                        get = clazzD.getMethod(methodName).invoke(builder)
                    }
                    // A non-Int result leaves the bean's enum field unchanged.
                    if(get is Int){
                        //调用枚举类的静态方法赋值
                        try {
                            // A Kotlin companion object is reachable as the static field
                            // Companion, so findEnum is invoked on that instance.
                            val findEnumInstance =  it.type.getField("Companion")
                            it.set(bean, findEnumInstance.type.getMethod(FIND_ENUM_METHOD_NAME, Int::class.java.kotlin.javaPrimitiveType).invoke(findEnumInstance.get(null), get))
                        } catch (e: NoSuchFieldException) {
                            SDKLog.e(TAG, "evaluationFromProto " + e.toString() + " [fieldName]" + it.name)
                            // With no Companion field, findEnum is called as a static method with
                            // a null receiver.
                            it.set(bean, it.type.getMethod(FIND_ENUM_METHOD_NAME, Int::class.java.kotlin.javaPrimitiveType).invoke(null, get))
                            SDKLog.e(TAG, e.toString())
                        }
                    }
                }else{
                    //直接调用proto builder getXXX方法获取值并赋值给instance
                    get = clazzD.getMethod("get" + fieldName.capitalize()).invoke(builder)
                    // A getter whose type does not fit the field makes set throw, and that
                    // exception is logged at the catch below.
                    it.set(bean, get)
                }
            } catch (e: Exception) {
                SDKLog.e(TAG, e.toString() + "[fieldName]" + it.name)
            }
        }
    }

    private fun isBasicClass(it: Class<*>): Boolean{
        if (String::class.java == it || it.isPrimitive || it.isEnum){
            return true
        }
        return false
    }

    /**
     * ConvertName overrides the Kotlin field name. For example, a field speed annotated
     * ConvertName("flySpeed") maps to setFlySpeed and getFlySpeed.
     */
    private fun jointFieldName(field: Field): String{
        val convertName = field.getAnnotation(ConvertName::class.java)
        return if(null == convertName) field.name else convertName.value
    }
}

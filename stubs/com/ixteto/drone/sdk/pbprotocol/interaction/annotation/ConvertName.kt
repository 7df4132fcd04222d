// Stand-in for the drone SDK's ConvertName: the name ReflectUtil uses for a bean field's getter and setter.
package com.ixteto.drone.sdk.pbprotocol.interaction.annotation

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD)
annotation class ConvertName(val value: String)

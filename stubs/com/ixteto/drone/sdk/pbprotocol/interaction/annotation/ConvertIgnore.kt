// Stand-in for the drone SDK's ConvertIgnore: marks a bean field that ReflectUtil's copying skips.
package com.ixteto.drone.sdk.pbprotocol.interaction.annotation

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD)
annotation class ConvertIgnore

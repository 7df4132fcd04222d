package com.selbenex.pilotcore.model.ecs

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.ecs.EcsMessage
import com.selbenex.pilotkit.model.hub.dsr.site.DsrSite
import io.reactivex.rxjava3.functions.Function5

/**
 * Combines messages:
 * - RTH messages (message)
 * - ECS messages
 * - FC critical messages
 * @return null if suppressed, otherwise first of:
 * - fc message
 * - ecs message
 * - (only if a site is present) RTH message
 * - null
 */
object CriticalMessageCombiner
  : Function5<EcsMessage, Optional<EcsMessage>, Optional<EcsMessage>, Optional<out DsrSite>, Boolean, Optional<EcsMessage>> {

  override fun apply(
    message: EcsMessage,
    ecsMessage: Optional<EcsMessage>,
    fcMessageOpt: Optional<EcsMessage>,
    siteOpt: Optional<out DsrSite>,
    suppressed: Boolean
  ): Optional<EcsMessage> {
    // The RTH message is kept only when fc and ecs are empty and a site is present.
    var result: EcsMessage? = message
    if (!suppressed) {
      // Branch order sets priority: fc beats ecs, which beats RTH. Example: fc empty, ecs empty,
      // site present gives the RTH message.
      when {
        fcMessageOpt.hasValue() -> result = fcMessageOpt.value
        ecsMessage.hasValue() -> result = ecsMessage.value
        !siteOpt.hasValue() -> result = null
      }
    } else {
      // When suppressed, the result is empty whatever the inputs.
      result = null
    }
    return Optional(result)
  }
}

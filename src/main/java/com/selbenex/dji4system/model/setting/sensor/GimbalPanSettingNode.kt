/*
 * Action entry that resets the attitude of the gimbal at its index, yaw included, when tapped. The
 * gimbal map is read from the manager in the drone scope or the root scope, and the resulting
 * Completable is started with execute.
 */
package com.selbenex.dji4system.model.setting.sensor

import android.content.Context

import com.selbenex.dji4system.common.DpsComponent
import com.selbenex.dji4system.manager.type.DpsGimbalManager
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.common.extension.orComplete
import com.selbenex.pilotkit.model.setting.type.ActionSettingNode
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource

internal class GimbalPanSettingNode(
  override val isSelected: Boolean,
  private val index: Int
) : ActionSettingNode, DpsComponent {
  override val id = "gimbal_pan"
  override val name = LocalizedResource(stringId = R.string.gimbal_reset)
  override val action = LocalizedResource(stringId = R.string.common_reset)
  override val isEnabled = true

  override fun trigger(context: Context) {
    (scopeHolder.scope.get()?.get<DpsGimbalManager>()
      ?: getKoin().rootScope.get<DpsGimbalManager>())
      .indexToGimbal
      .take(1)
      .flatMapCompletable { gimbals ->
        // A missing gimbal completes immediately.
        gimbals[index]
          ?.resetAttitude(pitch = true)
          .orComplete()
      }
      .execute()
  }

  /**
   * The index takes no part in equality, so nodes for different gimbals with the same selection
   * compare equal.
   */
  override fun equals(other: Any?): Boolean =
    when {
      other !is GimbalPanSettingNode -> false

      else -> isSelected == other.isSelected
    }

  override fun hashCode(): Int =
    isSelected.hashCode() * 31
}

/*
 * Holds two composable row contents used as button labels. Each shows an uppercased string
 * resource in buttonTextStyle. Because they are singleton vals, the same lambda instances are
 * reused wherever the buttons are drawn.
 */
package com.selbenex.dji5system.ui.setting

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.ui.compose.buttonTextStyle

@Suppress("ClassName")
object ComposableSingletonsCellularFragmentKt {
  internal val resetButtonLambda: @Composable RowScope.() -> Unit = {
      val label = stringResource(id = R.string.common_reset).uppercase()
      Text(
          text = label,
          color = colorResource(id = R.color.blue),
          style = buttonTextStyle
      )
  }

  /**
   * No color is passed here, so Text uses its default color, unlike the blue reset label.
   */
  internal val applyButtonLambda: @Composable RowScope.() -> Unit = {
      val label = stringResource(id = R.string.common_apply).uppercase()
      Text(text = label, style = buttonTextStyle)
  }
}

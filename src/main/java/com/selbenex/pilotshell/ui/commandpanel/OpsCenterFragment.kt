/*
 * Empty ops center tab whose class-name TAG lets CommandPanelFragment find and reuse it.
 */
package com.selbenex.pilotshell.ui.commandpanel

import androidx.fragment.app.Fragment
import com.selbenex.pilotshell.R

internal class OpsCenterFragment : Fragment(R.layout.fragment_command_ops_center) {

    companion object {
        val TAG: String = OpsCenterFragment::class.java.simpleName
    }
}

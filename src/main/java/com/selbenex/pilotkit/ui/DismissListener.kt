package com.selbenex.pilotkit.ui

/** Used to listen when a Dialog is dismissed */
fun interface DismissListener {
    /** This method is called when a Dialog is dismissed */
    fun onDismiss()
}

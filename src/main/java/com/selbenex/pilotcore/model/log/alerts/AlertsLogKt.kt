/*
 * Extension that turns an Alert into an AlertsLog, storing severity and type as enum ordinals.
 */
@file:JvmName("AlertsLogKt")

package com.selbenex.pilotcore.model.log.alerts

import android.content.Context

import com.selbenex.pilotkit.model.alert.Alert

fun Alert.toAlertsLog(context: Context, offset: Float) =
    AlertsLog(
        offset, message.getText(context).toString(), id, severity.ordinal,
        type.ordinal
    )

/*
 * Looks up each integer in a fixed list with WorkMode.fromValue and prints the matching mode's
 * name, or null when no mode has that code.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.bean.tracer

fun main() {
    val values = listOf(0, 1, 131, 11, 101, 111, 8001)
    for (value in values) {
        val workMode = WorkMode.fromValue(value)
        println("Value: $value -> Work Mode: ${workMode?.name}")
    }
}

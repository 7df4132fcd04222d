/*
 * A setting node that holds an optional number of a given NumberType; apply takes a new value,
 * which may be null.
 */
package com.selbenex.pilotkit.model.setting.type

interface NumberInputSettingNode<T : Number> : SettingNode {
    val number: T?
    val type: NumberType<T>

    fun apply(number: T?)
}

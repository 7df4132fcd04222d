/*
 * Gives MedicRestoreState string conversion through one shared adapter from a plain Moshi, and
 * parsing returns null whenever it throws an Exception.
 */
@file:JvmName("MedicRestoreStateKt")

package com.selbenex.pilotkit.model.app

import com.squareup.moshi.Moshi

private val moshiAdapter = Moshi.Builder().build().adapter(MedicRestoreState::class.java)

fun MedicRestoreState.toJson(): String = moshiAdapter.toJson(this)

fun String.toMedicRestoreState(): MedicRestoreState? = try { moshiAdapter.fromJson(this) } catch (e: Exception) { null }

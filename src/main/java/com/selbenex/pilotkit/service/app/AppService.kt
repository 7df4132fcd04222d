/*
 * Exposes app-wide state streams and the intent encoding for app broadcast actions. Setters for
 * the graph, media plugin and medic restore state return Completables, and matching observables
 * report the current values.
 */
package com.selbenex.pilotkit.service.app

import android.content.Intent
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.AppBroadcastAction
import com.selbenex.pilotkit.model.app.AppGraph
import com.selbenex.pilotkit.model.app.AppState
import com.selbenex.pilotkit.model.app.MedicRestoreState
import com.selbenex.pilotkit.model.plugin.MediaPlugin
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

interface AppService {
	companion object {
		private const val EXTRA_ACTION_TYPE = "action_type"
		const val ACTION_BROADCAST = "com.selbenex.pilotkit.service.app.AppService_BROADCAST_ACTION"

		/**
		 * Stores the action as its ordinal, so the intent depends on enum position, and sender and
		 * receiver must share the same AppBroadcastAction order.
		 */
		fun createActionIntent(action: AppBroadcastAction) = Intent(ACTION_BROADCAST).putExtra(EXTRA_ACTION_TYPE, action.ordinal)
		/**
		 * When the extra is absent, this falls back to UNKNOWN's ordinal before converting it
		 * through fromOrdinal.
		 */
		fun getActionFromIntent(intent: Intent) = AppBroadcastAction.fromOrdinal(intent.getIntExtra(EXTRA_ACTION_TYPE, AppBroadcastAction.UNKNOWN.ordinal))
	}

	val appBroadcast: Observable<AppBroadcastAction>

	val appState: Observable<AppState>

	fun setMedicRestoreState(medicRestoreState: MedicRestoreState?): Completable

	val permissionCode: Int

	fun setMainGraph(): Completable
	fun setMediaGraph(): Completable

	fun setMediaPlugin(mediaPlugin: MediaPlugin): Completable

	/** app level saved navigation state */
	val appGraph: Observable<AppGraph>

	val appMedicRestoreState: Observable<Optional<MedicRestoreState>>
}

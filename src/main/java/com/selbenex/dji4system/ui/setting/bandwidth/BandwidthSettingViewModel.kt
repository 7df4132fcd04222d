/*
 * Lets a settings screen pick which camera streams share the video link and how bandwidth is split
 * between them, and keeps the video feed's blocked-source set in step with that pick. Init looks
 * up the video-feed and radio managers and wraps them with orNever when either is missing, then
 * loads the current camera config from the first connected radio into a relay. The screen observes
 * pair, which combines blocked sources with that config. setCameraConfig builds a new config from
 * the toggles, works out which sources to block, pushes them to the video-feed manager and writes
 * the config to the radio.
 */
package com.selbenex.dji4system.ui.setting.bandwidth

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.selbenex.dji4system.common.DpsComponent
import com.selbenex.dji4system.manager.type.DpsRadioManager
import com.selbenex.dji4system.manager.type.DpsVideoFeedManager
import com.selbenex.dji4system.model.radio.DpsRadio
import com.selbenex.dji4system.model.sensor.CameraConfig
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.common.extension.orNever
import com.selbenex.pilotkit.common.extension.toLiveData
import com.selbenex.pilotkit.model.koin.DroneComponent
import com.jakewharton.rxrelay3.BehaviorRelay
import dji.common.airlink.PhysicalSource
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.plusAssign
import org.koin.core.KoinApplication
import org.koin.core.scope.Scope
import org.koin.ext.getFullName

class BandwidthSettingViewModel : ViewModel(),
    DpsComponent {

    private val blockedSources: Observable<Set<PhysicalSource>>
    private val radio: Observable<out DpsRadio>
    /**
     * Holds the last config read from or written to the radio; setCameraConfig does nothing until
     * it has a value.
     */
    private val cameraConfig: BehaviorRelay<CameraConfig>
    private val rxDisposable: CompositeDisposable
    val pair: LiveData<Pair<Set<PhysicalSource>, CameraConfig>>

    init {
        blockedSources = getManager<DpsVideoFeedManager>()?.blockedSources?.map<Set<PhysicalSource>> { it }.orNever()
        radio = getManager<DpsRadioManager>()?.connected.orNever()
        cameraConfig = BehaviorRelay.create<CameraConfig>()
        // combineLatest emits only after both streams have emitted, so pair stays silent until the
        // first camera config arrives.
        pair = Observables.combineLatest(blockedSources, cameraConfig).toLiveData()
        rxDisposable = CompositeDisposable()
        // Called at construction so the relay fills as soon as a radio is connected.
        resetCameraConfig()
    }

    // Looks the instance up in the current drone scope first, then falls back to the root scope
    private inline fun <reified T : Any> getManager(): T? {
        val component: DroneComponent = this
        val scope: Scope? = component.scopeHolder.scope.get()
        if (scope != null) {
            // A failed lookup in the drone scope is logged and treated as missing, so the root
            // scope is tried next instead of throwing.
            val instance = try {
                scope.get<T>(T::class, null, null)
            } catch (e: Exception) {
                KoinApplication.logger.error("Can't get instance for " + T::class.getFullName())
                null
            }
            if (instance != null) {
                return instance
            }
        }
        return try {
            component.getKoin().rootScope.get<T>(T::class, null, null)
        } catch (e: Exception) {
            KoinApplication.logger.error("Can't get instance for " + T::class.getFullName())
            null
        }
    }

    override fun onCleared() {
        // Drops any pending radio reads or writes started by this model.
        rxDisposable.dispose()
    }

    fun resetCameraConfig() {
        // take(1) reads from the first connected radio and then completes, so repeated resets
        // don't keep watching later connections.
        rxDisposable += radio.take(1).flatMapSingle { it.cameraConfig }.execute { cameraConfig.accept(it) }
    }

    fun setCameraConfig(left: Boolean, right: Boolean, fpv: Boolean, allocation: Float?) {
        var config = cameraConfig.value ?: return
        if (config is CameraConfig.Dual) {
            config = config.copy(allocation = allocation)
        } else if (config is CameraConfig.Many) {
            // Two toggles choose the pair, with left+fpv tested first, so all three on gives
            // LeftFpv. A lone left or right is paired with fpv, and no toggles keeps the current
            // mode.
            config = when {
                left && fpv -> CameraConfig.Many.LeftFpv(config.left, config.right, allocation)
                left && right -> CameraConfig.Many.LeftRight(config.left, config.right, allocation)
                right && fpv -> CameraConfig.Many.RightFpv(config.left, config.right, allocation)
                left -> CameraConfig.Many.LeftFpv(config.left, config.right, allocation)
                right -> CameraConfig.Many.RightFpv(config.left, config.right, allocation)
                else -> config
            }
        }
        // The flag passed says whether the first stream of the pair is the selected main one.
        // Single blocks nothing.
        val sources = when (config) {
            is CameraConfig.Single -> emptyArray()
            is CameraConfig.Dual -> getBlockedSources(config, left)
            is CameraConfig.Many.LeftFpv -> getBlockedSources(config, left)
            is CameraConfig.Many.RightFpv -> getBlockedSources(config, right)
            is CameraConfig.Many.LeftRight -> getBlockedSources(config, left)
        }
        // Blocked sources are applied right away; the relay is updated only from the radio write's
        // execute callback.
        getManager<DpsVideoFeedManager>()?.setBlockedSources(*sources)
        rxDisposable += radio.take(1).flatMapCompletable { it.setCameraConfig(config) }.execute {
            cameraConfig.accept(config)
        }
    }

    /**
     * Exclusive video on the main camera overrides allocation. Otherwise only an allocation of
     * exactly 1 or 0 blocks anything: for example, 0.5 or null blocks nothing, 1 blocks FPV, and 0
     * blocks both side cameras.
     */
    private fun getBlockedSources(config: CameraConfig.Dual, main: Boolean): Array<PhysicalSource> {
        return when {
            config.main.exclusiveVideo && main -> arrayOf(PhysicalSource.FPV_CAM)
            config.main.exclusiveVideo -> arrayOf(PhysicalSource.LEFT_CAM, PhysicalSource.RIGHT_CAM)
            config.allocation == 1F -> arrayOf(PhysicalSource.FPV_CAM)
            config.allocation == 0F -> arrayOf(PhysicalSource.LEFT_CAM, PhysicalSource.RIGHT_CAM)
            else -> emptyArray()
        }
    }

    /**
     * Same rules as the Dual case, but only the left camera stands opposite FPV.
     */
    private fun getBlockedSources(config: CameraConfig.Many.LeftFpv, left: Boolean): Array<PhysicalSource> {
        return when {
            config.left.exclusiveVideo && left -> arrayOf(PhysicalSource.FPV_CAM)
            config.left.exclusiveVideo -> arrayOf(PhysicalSource.LEFT_CAM)
            config.allocation == 1F -> arrayOf(PhysicalSource.FPV_CAM)
            config.allocation == 0F -> arrayOf(PhysicalSource.LEFT_CAM)
            else -> emptyArray()
        }
    }

    /**
     * Same rules as the Dual case, but only the right camera stands opposite FPV.
     */
    private fun getBlockedSources(config: CameraConfig.Many.RightFpv, right: Boolean): Array<PhysicalSource> {
        return when {
            config.right.exclusiveVideo && right -> arrayOf(PhysicalSource.FPV_CAM)
            config.right.exclusiveVideo -> arrayOf(PhysicalSource.RIGHT_CAM)
            config.allocation == 1F -> arrayOf(PhysicalSource.FPV_CAM)
            config.allocation == 0F -> arrayOf(PhysicalSource.RIGHT_CAM)
            else -> emptyArray()
        }
    }

    /**
     * With either camera exclusive, left=true blocks the right camera and left=false blocks the
     * left. Allocation 1 blocks right, and 0 blocks left.
     */
    private fun getBlockedSources(config: CameraConfig.Many.LeftRight, left: Boolean): Array<PhysicalSource> {
        return when {
            config.hasExclusiveVideo() && left -> arrayOf(PhysicalSource.RIGHT_CAM)
            config.hasExclusiveVideo() -> arrayOf(PhysicalSource.LEFT_CAM)
            config.allocation == 1F -> arrayOf(PhysicalSource.RIGHT_CAM)
            config.allocation == 0F -> arrayOf(PhysicalSource.LEFT_CAM)
            else -> emptyArray()
        }
    }

    private fun CameraConfig.Many.hasExclusiveVideo(): Boolean {
        return left.exclusiveVideo || right.exclusiveVideo
    }

}

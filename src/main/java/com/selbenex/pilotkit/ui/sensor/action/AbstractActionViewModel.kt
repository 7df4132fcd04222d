/*
 * Base view model that turns a subclass-supplied stream of the current control into distinct
 * LiveData for the sensor's state, name, setting node and focus, and runs one-shot commands
 * against that control. Every exposed property is lazy because the abstract uiService and control
 * are set by the subclass after this constructor runs, so reading them here would be too early.
 * Each command takes one emission of control, subscribes through execute, and keeps the disposable
 * in rxDisposable until onCleared disposes it.
 */
package com.selbenex.pilotkit.ui.sensor.action

import androidx.lifecycle.ViewModel
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.common.extension.toDistinctLiveData
import com.selbenex.pilotkit.model.sensor.control.type.Control
import com.selbenex.pilotkit.model.setting.type.ParentSettingNode
import com.selbenex.pilotkit.model.ui.SensorState
import com.selbenex.pilotkit.service.ui.UiFocus
import com.selbenex.pilotkit.service.ui.UiService
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.plusAssign

abstract class AbstractActionViewModel : ViewModel() {
  /**
   * Holds every command subscription, so a command still running is cancelled when the view model
   * is cleared.
   */
  private val rxDisposable = CompositeDisposable()

  protected abstract val uiService: UiService
  protected abstract val control: Observable<out Control>

  /**
   * True only while the right-side focus is SensorSettings.
   */
  protected val isFocused by lazy {
    uiService.uiFocus.map {
      it.right == UiFocus.Right.SensorSettings
    }
  }

  /**
   * Mode counts as enabled only while the sensor reports idle; subclasses may override this rule.
   */
  open val isModeEnabled by lazy {
    control.switchMap {
      it.sensorState
    }.map {
      it.isIdle
    }.toDistinctLiveData()
  }

  val actionState by lazy {
    Observables.combineLatest(
      isFocused,
      control
        .switchMap {
          it.sensorState
        }
    ).toDistinctLiveData()
  }
  val sensorName by lazy {
    control.map {
      it.name
    }.toDistinctLiveData()
  }
  val settingNode by lazy {
    control.switchMap {
      it.sensorSettingNode
    }.toDistinctLiveData()
  }

  override fun onCleared() {
    rxDisposable.dispose()
  }

  fun navigateTo(setting: ParentSettingNode) {
    rxDisposable += control.take(1).execute {
      it.navigateTo(setting)
    }
  }

  fun navigateUp() {
    rxDisposable += control.take(1).execute {
      it.navigateUp()
    }
  }

  /**
   * Zips the control with its sensor state and acts once: idle photo takes a photo, idle video
   * starts recording, recording video stops, and any other state completes without action.
   */
  fun shootMedia() {
    rxDisposable += Observables.zip(
      control,
      control
        .switchMap {
          it.sensorState
        }
    ).take(1)
      .flatMapCompletable { (control, sensorState) ->
        when (sensorState) {
          is SensorState.Photo.Idle -> control.takePhoto()
          is SensorState.Video.Idle -> control.recordVideo()
          is SensorState.Video.Recording -> control.stopVideo()
          else -> Completable.complete()
        }
      }.execute()
  }

  fun switchMode() {
    rxDisposable += control
      .take(1)
      .flatMapCompletable {
        it.switchMode()
      }.execute()
  }

  /**
   * Hiding passes null to setFocus rather than any other focus value.
   */
  fun toggleSettings(visible: Boolean) {
    uiService.setFocus(
      if (visible) {
        UiFocus.Right.SensorSettings
      } else {
        null
      }
    )
  }
}

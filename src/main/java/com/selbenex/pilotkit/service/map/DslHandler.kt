/*
 * Imports DSL content from a content Uri and exports an ImageryLayer to a File, with streams
 * reporting whether each operation is running.
 */
package com.selbenex.pilotkit.service.map

import android.net.Uri

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.map.layer.ImageryLayer

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

import java.io.File

interface DslHandler {

  val isExporting: Observable<Boolean>
  val isImporting: Observable<Boolean>

  fun importDsl(uri: Uri): Completable
  /**
   * The Optional result lets an export finish without producing a file.
   */
  fun exportDsl(layer: ImageryLayer): Single<Optional<File>>
}

/*
 * Exposes the delete-after-upload flag as a stream, with a setter.
 */
package com.selbenex.evidencemedia.storage

import io.reactivex.rxjava3.core.Observable

interface AxonDefault {
  val deleteAfterUpload: Observable<Boolean>

  fun setDeleteAfterUpload(delete: Boolean)
}

/*
 * Stores the delete-after-upload flag in the private "axon" preferences and mirrors it into a
 * relay, so subscribers see the stored value at once and every later change.
 */
package com.selbenex.evidencemedia.storage

import android.content.Context

import androidx.core.content.edit

import com.jakewharton.rxrelay3.BehaviorRelay

class BaseAxonDefault (context: Context) : AxonDefault {
  private val sharedPrefs
      = context.getSharedPreferences("axon", Context.MODE_PRIVATE)

  /**
   * Seeded once at construction, and false when nothing is stored.
   */
  override val deleteAfterUpload: BehaviorRelay<Boolean>
      = BehaviorRelay.createDefault(sharedPrefs.getBoolean(DELETE_AFTER_UPLOAD_KEY, false))

  override fun setDeleteAfterUpload(delete: Boolean) {
    sharedPrefs.edit {
      putBoolean(DELETE_AFTER_UPLOAD_KEY, delete)
    }
    deleteAfterUpload.accept(delete)
  }

  private companion object {
    @Deprecated("No longer used by end users")
    const val DELETE_AFTER_UPLOAD_KEY = "delete_after_upload"
  }
}

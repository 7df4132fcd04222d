/*
 * Describes upload progress as one of four states, each exposing byte totals for download and
 * upload. Idle reports zeros, and only Active adds item counts.
 */
package com.selbenex.evidencemedia.model.ui

sealed class UploadInfo {
  abstract val totalBytes: Long
  abstract val downloadBytes: Long
  abstract val uploadBytes: Long

  data object Idle : UploadInfo() {
    override val totalBytes = 0L
    override val downloadBytes = 0L
    override val uploadBytes = 0L
  }

  data class Active(
    override val totalBytes: Long,
    override val downloadBytes: Long,
    override val uploadBytes: Long,
    val doneCount: Int,
    val pendingCount: Int,
  ) : UploadInfo() {
    /**
     * Computed once at construction; for example, 3 done and 2 pending give 5.
     */
    val totalCount = this.doneCount + this.pendingCount
  }

  data class Complete(
    override val totalBytes: Long,
    override val downloadBytes: Long,
    override val uploadBytes: Long
  ) : UploadInfo()

  data class Error(
    override val totalBytes: Long,
    override val downloadBytes: Long,
    override val uploadBytes: Long
  ) : UploadInfo()
}

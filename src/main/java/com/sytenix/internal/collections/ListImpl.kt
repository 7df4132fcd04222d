package com.sytenix.internal.collections

import com.sytenix.internal.coreextensions.convertToPublic
import com.sytenix.internal.jni.CoreArray
import kotlin.collections.AbstractList

/**
 * See [convertToPublic].
 */
internal class ListImpl<E>(
  internal val coreArray: CoreArray,
  private val coreElementConverter: CoreElementConverter<E>? = null
) : AbstractList<E>() {
  override val size: Int
    get() = coreArray.size.toInt()

  /**
   * Lazily converts each element of the underlying [coreArray].
   *
   * If a converter is installed and returns a non-null value, that value is used. Otherwise the
   * element is converted to its public type, throwing [IllegalStateException] if the element is
   * null.
   */
  @Suppress("UNCHECKED_CAST")
  private val backingList = List(size) { i ->
    lazy {
      // Each element is converted once, on first access, then cached. The core element is closed
      // after conversion. A null converter result falls back to the default conversion.
      coreArray.at(i).use { element ->
        coreElementConverter?.convertValueToPublic(element!!) ?: checkNotNull(element) {
          "Elements of underlying CoreArray must not be null."
        }.convertToPublic() as E
      }
    }
  }

  override fun get(index: Int): E {
    return backingList[index].value
  }
}

/*
 * Builds a runtime exception message from the tag, adding any Ixteto error description in
 * parentheses.
 */
package com.selbenex.ixteto15system.common

import com.ixteto.common.error.IxtetoError

class Ixteto15Exception(tag: String, error: IxtetoError? = null)
    : RuntimeException(error?.let { "$tag (${it.description})" } ?: tag)

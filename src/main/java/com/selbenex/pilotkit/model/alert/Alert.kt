/*
 * Describes a user-facing alert with a message, an identifier, a type, a severity, a creation
 * time, a display timeout and an optional action. The main constructor takes a Resource. The two
 * secondary constructors wrap a string resource id in LocalizedResource or raw text in
 * StringResource, and carry the same defaults, so all three construction paths give equal alerts
 * for equal inputs.
 */
package com.selbenex.pilotkit.model.alert

import androidx.annotation.StringRes
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource
import com.selbenex.pilotkit.model.ui.resource.StringResource
import com.selbenex.pilotkit.model.ui.resource.type.Resource

/**
 * timestamp defaults to System.currentTimeMillis() at construction, so copy() keeps the original
 * time unless it is passed explicitly.
 */
data class Alert(val message: Resource, val id: String, val type: Type = Type.Historic, val severity: Severity = Severity.Info, val timestamp: Long = System.currentTimeMillis(), val timeout: Long = DEFAULT_TIMEOUT, val action: Action? = null) {
    enum class Severity {
        Info, Warning, Critical
    }

    enum class Type {
        Historic, Persistent
    }

    /**
     * Because this is a data class, equality also compares onClick, and two separately created
     * lambdas are normally unequal even if they do the same thing.
     */
    data class Action(val name: Resource, val copyOnTimeout: Boolean = false, val onClick: () -> Unit) {
        constructor(
            @StringRes stringId: Int,
            copyOnTimeout: Boolean = false,
            onClick: () -> Unit
        ) : this(LocalizedResource(stringId), copyOnTimeout, onClick)
    }

    companion object {
        const val DEFAULT_TIMEOUT = 5000L
    }

    /**
     * An Int argument resolves to this overload and is treated as a string resource id, not as
     * message text.
     */
    constructor(@StringRes message: Int, id: String, type: Type = Type.Historic, severity: Severity = Severity.Info, timestamp: Long = System.currentTimeMillis(), timeout: Long = DEFAULT_TIMEOUT, action: Action? = null)
            : this(LocalizedResource(message), id, type, severity, timestamp, timeout, action)
    
    constructor(message: String, id: String, type: Type = Type.Historic, severity: Severity = Severity.Info, timestamp: Long = System.currentTimeMillis(), timeout: Long = DEFAULT_TIMEOUT, action: Action? = null)
            : this(StringResource(message), id, type, severity, timestamp, timeout, action)
}

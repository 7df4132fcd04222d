/*
 * Fixed prerecord choices, each carrying a display label; None uses a localized string, while the
 * three timed options use literal text that is never translated.
 */
package com.selbenex.dji5system.model.sensor

import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource
import com.selbenex.pilotkit.model.ui.resource.StringResource
import com.selbenex.pilotkit.model.ui.resource.type.Resource

enum class Prerecord(val resource: Resource) {
    None(LocalizedResource(R.string.common_none)),
    TenSeconds(StringResource("10s")),
    FifteenSeconds(StringResource("15s")),
    ThirtySeconds(StringResource("30s"));
}

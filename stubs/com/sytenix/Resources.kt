// Stand-in for the map SDK's API-key and resource interfaces of tasks and services.
package com.sytenix

import com.sytenix.internal.jni.CoreGuid
import com.sytenix.internal.wrapping.WrappingFactory
import java.util.UUID

public interface ApiKeyResource {
    public var apiKey: String
}

internal class ApiKeyResourceImpl(@Suppress("unused") private val core: Any?) : ApiKeyResource {
    override var apiKey: String = ""
}

public interface Resourceable {
    public val uri: String?
}

internal class ResourceableImpl(@Suppress("unused") private val core: Any?, override val uri: String? = null) : Resourceable

/**
 * A globally unique identifier.
 */
public class Guid internal constructor(internal val coreGuid: CoreGuid) {
    public constructor(value: String) : this(CoreGuid(UUID.fromString(value.trim('{', '}'))))

    override fun toString(): String = coreGuid.uuid.toString()
    override fun equals(other: Any?): Boolean = other is Guid && other.coreGuid.uuid == coreGuid.uuid
    override fun hashCode(): Int = coreGuid.uuid.hashCode()

    internal companion object Factory : WrappingFactory<CoreGuid, Guid>(::Guid)
}

public sealed class UnitSystem(private val index: Int) {
    public object Imperial : UnitSystem(0)
    public object Metric : UnitSystem(1)

    internal val coreUnitSystem: com.sytenix.internal.jni.CoreUnitSystem
        get() = com.sytenix.internal.jni.CoreUnitSystem.values()[index]

    internal object Factory {
        fun convertToPublic(core: com.sytenix.internal.jni.CoreUnitSystem?): UnitSystem =
            if (core == com.sytenix.internal.jni.CoreUnitSystem.METRIC) Metric else Imperial
    }
}

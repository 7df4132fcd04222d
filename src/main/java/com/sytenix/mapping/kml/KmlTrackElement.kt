package com.sytenix.mapping.kml

import com.sytenix.geometry.Point
import com.sytenix.internal.coreextensions.instant
import com.sytenix.internal.jni.CoreKMLTrackElement
import com.sytenix.internal.platformextensions.coreDateTime
import com.sytenix.internal.wrapping.WrappingFactory

import java.time.Instant

/**
 * Represents the angle at which a gx:Track was at the time represented by gx:when.
 * This additional kml geometry allows representation of all information about a vehicle, including its
 * orientation with respect to the ground at a particular time.
 *
 * @see [KmlTrack]
 */
public class KmlTrackElement internal constructor(internal val coreKmlTrackElement: CoreKMLTrackElement) {

    /**
     * Wrappers are built from the core on first read and then reused. A null conversion result is
     * not kept, so the core is queried again on the next read.
     */
    private var _instant: Instant? = null
    private var _coordinate: Point? = null
    private var _angle: KmlOrientation? = null

    /**
     * These are lazily loaded members.
     */

    /**
     * The angle of element.
     */
    public val angle: KmlOrientation?
        get() = _angle
            ?: KmlOrientation.Factory.convertToPublic(coreKmlTrackElement.angle).also { _angle = it }

    /**
     * The coordinate of element.
     */
    public val coordinate: Point?
        get() = _coordinate
            ?: Point.Factory.convertToPublic(coreKmlTrackElement.coordinate).also { _coordinate = it }

    /**
     * The instant of element.
     */
    public val instant: Instant
        get() {
            // instant is non-null, so once set it is always returned without converting the core
            // date again.
            _instant?.let { return it }

            val dateTime = coreKmlTrackElement.`when`
            val instant = dateTime.instant

            _instant = instant
            return instant
        }

    /**
     * If true, `angle` is linearly interpolated because a value was not specified in the
     * original KML. If false, `angle` was specified in the original KML.
     */
    public fun isAngleInterpolated(): Boolean = coreKmlTrackElement.isAngleInterpolated

    /**
     * If true, `coordinate` is linearly interpolated because a value was not specified in the
     * original KML. If false, `coordinate` was specified in the original KML.
     */
    public fun isCoordinateInterpolated(): Boolean = coreKmlTrackElement.isCoordinateInterpolated

    /**
     * Seeds the caches with the passed coordinate and angle, so the getters return those same
     * objects. instant is still converted from the core on its first read.
     */
    public constructor(
        instant: Instant,
        coordinate: Point?,
        angle: KmlOrientation?,
    ) : this(
        CoreKMLTrackElement(
            instant.coreDateTime,
            coordinate?.corePoint,
            angle?.coreKmlOrientation
        )
    ) {
        _coordinate = coordinate
        _angle = angle
    }

    public object Factory :
        WrappingFactory<CoreKMLTrackElement, KmlTrackElement>(::KmlTrackElement)

    /**
     * Equality follows the core elements, so two wrappers over equal core elements compare equal.
     */
    override fun equals(other: Any?): Boolean = if (other != null && other is KmlTrackElement) {
        coreKmlTrackElement == other.coreKmlTrackElement
    } else {
        false
    }

    /**
     * Derived from the core hash so that wrappers that are equal also hash alike.
     */
    override fun hashCode(): Int = coreKmlTrackElement.hash().toInt()
}

package com.sytenix.mapping.view

import com.sytenix.internal.jni.CoreOriginCameraChangedCallbackListener
import com.sytenix.internal.jni.CoreTransformationMatrixCameraController
import com.sytenix.internal.jni.CoreTranslationFactorChangedCallbackListener
import com.sytenix.internal.kotlinextensions.lte
import com.sytenix.internal.wrapping.WrappingFactory

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Translates the origin camera using a transformation matrix.
 *
 * @property originCamera the origin [Camera] used for the initial transform calculation
 * @property transformationMatrix the transformation matrix used to translate the [originCamera]
 * @property clippingDistance the clipping distance, or null when none is set
 * @property translationFactor a factor applied to standard map view translation controls of the
 * current view
 */
public class TransformationMatrixCameraController internal constructor(
    internal val coreTransformationMatrixCameraController: CoreTransformationMatrixCameraController
) : CameraController(coreTransformationMatrixCameraController) {

    constructor() : this(CoreTransformationMatrixCameraController())

    constructor(originCamera: Camera) : this(CoreTransformationMatrixCameraController(originCamera.coreCamera))

    /**
     * Filled lazily from the core controller on first read, or directly by the setter. A later
     * change to the matrix held by the core controller is not reflected in this cache.
     */
    private lateinit var _transformationMatrix: TransformationMatrix

    /**
     * Get and set the transformation matrix used to translate the [originCamera].
     */
    public var transformationMatrix: TransformationMatrix
        get() {
            // On first read, !! throws if the core controller returns no matrix.
            if (!::_transformationMatrix.isInitialized) {
                _transformationMatrix = TransformationMatrix.Factory
                    .convertToPublic(coreTransformationMatrixCameraController.transformationMatrix)!!
            }
            return _transformationMatrix
        }
        set(value) {
            // The wrapper is cached before its core matrix is pushed, so a following read returns
            // this same instance without a conversion.
            _transformationMatrix = value
            coreTransformationMatrixCameraController.transformationMatrix =
                _transformationMatrix.coreTransformationMatrix
        }

    /**
     * Get and set the clipping distance. Null when the distance is not greater than zero or is NaN.
     */
    public var clippingDistance: Double?
        get() =
            if (!coreTransformationMatrixCameraController.clippingDistance.lte(0.0) &&
                !coreTransformationMatrixCameraController.clippingDistance.isNaN()
            ) {
                // Example: a core value of 150.0 reads back as 150.0, while 0.0, -5.0 and NaN read
                // back as null.
                coreTransformationMatrixCameraController.clippingDistance
            } else {
                null
            }
        set(value) {
            // Null, NaN and negative inputs are stored as 0.0, which the getter reports as null.
            // So set(null), set(-5.0) and set(0.0) all read back as null.
            coreTransformationMatrixCameraController.clippingDistance =
                if (value != null && !value.isNaN() && !(value < 0.0)) value else 0.0
        }

    /**
     * Read once at construction. !! throws here, failing construction, if the core controller has
     * no origin camera.
     */
    private val _originCamera = MutableStateFlow(
        Camera.Factory.convertToPublic(coreTransformationMatrixCameraController.originCamera)!!
    )

    /** The origin [Camera] used for the initial transform calculation. */
    public val originCamera: StateFlow<Camera> = _originCamera.asStateFlow()

    /**
     * Each change produces a newly converted Camera read from the core controller, not the
     * instance passed to setOriginCamera.
     */
    private val originCameraChangedCallbackListener = CoreOriginCameraChangedCallbackListener {
        _originCamera.value =
            Camera.Factory.convertToPublic(coreTransformationMatrixCameraController.originCamera)!!
    }

    /**
     * Set the origin [Camera] used for the initial transform calculation.
     */
    public fun setOriginCamera(originCamera: Camera) {
        // The flow is not written here. It updates only through the origin-camera-changed
        // callback.
        coreTransformationMatrixCameraController.setOriginCamera(originCamera.coreCamera)
    }

    private val _translationFactor = MutableStateFlow(coreTransformationMatrixCameraController.translationFactor)

    /** The factor applied to standard map view translation controls of the current view. */
    public val translationFactor: StateFlow<Double> = _translationFactor.asStateFlow()

    private val translationFactorChangedCallbackListener = CoreTranslationFactorChangedCallbackListener {
        _translationFactor.value = coreTransformationMatrixCameraController.translationFactor
    }

    /**
     * Set a factor applied to standard map view translation controls of the current view.
     */
    public fun setTranslationFactor(translationFactor: Double) {
        // The flow is not written here. It updates only through the translation-factor-changed
        // callback.
        coreTransformationMatrixCameraController.setTranslationFactor(translationFactor)
    }

    /**
     * This block must stay below both listener declarations, because initializers run in source
     * order and an earlier block would register null listeners.
     */
    init {
        // keep the state flows in sync with changes made by the core controller
        coreTransformationMatrixCameraController.setOriginCameraChangedCallback(originCameraChangedCallbackListener)
        coreTransformationMatrixCameraController.setTranslationFactorChangedCallback(translationFactorChangedCallbackListener)
    }

    public object Factory : WrappingFactory<CoreTransformationMatrixCameraController, TransformationMatrixCameraController>(
        ::TransformationMatrixCameraController
    )

}

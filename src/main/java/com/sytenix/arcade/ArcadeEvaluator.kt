package com.sytenix.arcade

import com.sytenix.Loadable
import com.sytenix.LoadableImplWithCore
import com.sytenix.data.FeatureTable
import com.sytenix.internal.CoreTaskWrapper
import com.sytenix.internal.collections.convertToPublic
import com.sytenix.internal.jni.CoreArcadeEvaluator
import com.sytenix.internal.jni.CoreElementType
import com.sytenix.internal.platformextensions.createCoreDictionary
import com.sytenix.internal.wrapping.WrappingFactory
import com.sytenix.mapping.GeoElement
import com.sytenix.mapping.coreElement
import java.util.concurrent.CancellationException

/**
 * Describes an Arcade expression and how to evaluate it with contextual profile details.
 *
 * An evaluator can be constructed by providing an Arcade expression and an Arcade profile.
 * The expression can then be executed asynchronously using [evaluate], which returns an
 * [ArcadeEvaluationResult].
 *
 * @see ArcadeExpression
 * @see ArcadeEvaluationResult
 */
public class ArcadeEvaluator internal constructor(
    internal val coreArcadeEvaluator: CoreArcadeEvaluator,
) : Loadable by LoadableImplWithCore(coreArcadeEvaluator) {

    // Cached public wrapper of the expression, created on first access.
    private lateinit var _expression: ArcadeExpression

    /**
     * Constructs an instance of [ArcadeEvaluator] that can evaluate
     * an [ArcadeExpression] in the context of an [ArcadeProfile] and the profile variables.
     */
    public constructor(
        expression: ArcadeExpression,
        profile: ArcadeProfile
    ) : this(CoreArcadeEvaluator(expression.coreArcadeExpression, profile.coreArcadeProfile)) {
        // Caching the caller's own instance means expression returns that same object rather than
        // a newly wrapped one.
        _expression = expression
    }

    /**
     * Returns the expression object used to construct the evaluator.
     */
    public val expression: ArcadeExpression
        get() {
            // Only the public constructor sets _expression. Instances created through Factory or
            // the internal constructor start without it, so the expression is wrapped from the
            // core object on first access and reused afterwards.
            if (!::_expression.isInitialized) {
                // The !! throws NullPointerException from this getter if the core expression
                // cannot be converted. Unlike in the suspend methods, nothing here catches it.
                _expression = ArcadeExpression.Factory.convertToPublic(coreArcadeEvaluator.expression)!!
            }
            return _expression
        }

    /**
     * Returns `true` if the current state of the profile variables fully represents the result of
     * profile evaluation.
     */
    public val isStable: Boolean
        get() = coreArcadeEvaluator.isStable

    /**
     * The execution context provided used to defined the available profile variables,
     * functions and status for Arcade evaluation.
     */
    public val profile: ArcadeProfile
        get() = ArcadeProfile.Factory.convertToPublic(coreArcadeEvaluator.profile)

    /**
     * The variables subset names bound to entities in the [profile] that are used in the
     * expression.
     */
    public val profileVariablesUsed: List<String>
        get() = coreArcadeEvaluator.profileVariablesUsed.convertToPublic()

    /**
     * Evaluates [ArcadeEvaluator] with provided additional profile variables, if needed.
     * Allows to evaluate expressions that need some feature context in scripts.
     *
     * @param profileVariables additional profile variables for expression or null
     */
    public suspend fun evaluate(profileVariables: Map<String, Any?>?): Result<ArcadeEvaluationResult> {
        val result = runCatching {
            // The await lambda converts the core element into the public result type before it is
            // wrapped in the Result.
            CoreTaskWrapper.Factory.convertToPublic(
                coreArcadeEvaluator.evaluateAsync(
                    profileVariables.createCoreDictionary(
                        elementKeyType = CoreElementType.STRING,
                        elementValueType = CoreElementType.VARIANT,
                    )
                )
            )!!.await { coreElement ->
                ArcadeEvaluationResult.Factory.convertToPublic(coreElement.valueAsArcadeEvaluationResult)!!
            }
        }
        val exception = result.exceptionOrNull()
        // runCatching also catches CancellationException. Rethrowing it lets coroutine
        // cancellation propagate to the caller instead of turning it into a failed Result. Every
        // other failure, including a null task or result hitting a !! assertion, is returned
        // inside the Result.
        if (exception is CancellationException) throw exception
        return result
    }

    /**
     * This variant of [getAttributes] method allows performing a query on a custom attribute
     * name source to statically infer the set of attributes that are requested by the expression.
     *
     * @param variableName the name of the profile variable corresponding to the object you want
     * to inspect
     * @param attributeNameSource the source object used for the inspection.
     */
    public suspend fun getAttributes(
        variableName: String,
        attributeNameSource: FeatureTable
    ): Result<List<String>> {
        val result = runCatching {
            CoreTaskWrapper.Factory.convertToPublic(
                coreArcadeEvaluator.getAttributesUsingFeatureTableAsync(
                    variableName,
                    attributeNameSource.coreFeatureTable
                )
            )!!.await { coreElement ->
                coreElement.valueAsArray.convertToPublic<String>()
            }
        }
        val exception = result.exceptionOrNull()
        // Cancellation is rethrown here for the same reason as in evaluate. Only non-cancellation
        // failures end up in the returned Result.
        if (exception is CancellationException) throw exception
        return result
    }

    /**
     * This variant of [getAttributes] method allows performing a query on a custom attribute
     * name source to statically infer the set of attributes that are requested by the expression.
     *
     * @param variableName the name of the profile variable corresponding to the object you want
     * to inspect
     * @param attributeNameSource the source object used for the inspection.
     */
    public suspend fun getAttributes(
        variableName: String,
        attributeNameSource: GeoElement
    ): Result<List<String>> {
        val result = runCatching {
            CoreTaskWrapper.Factory.convertToPublic(
                coreArcadeEvaluator.getAttributesUsingGeoElementAsync(
                    variableName,
                    attributeNameSource.coreElement
                )
            )!!.await { coreElement ->
                coreElement.valueAsArray.convertToPublic<String>()
            }
        }
        val exception = result.exceptionOrNull()
        // Cancellation is rethrown as in the other overloads, so a cancelled coroutine never
        // receives a failed Result.
        if (exception is CancellationException) throw exception
        return result
    }

    /**
     * Wrapping goes through the internal constructor, so evaluators obtained this way rely on the
     * lazy path in the expression getter.
     */
    public object Factory : WrappingFactory<CoreArcadeEvaluator, ArcadeEvaluator>(::ArcadeEvaluator)
}

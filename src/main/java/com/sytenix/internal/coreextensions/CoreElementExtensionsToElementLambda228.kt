/*
 * Singleton function that always throws IllegalArgumentException naming the received value, so its
 * Nothing result never returns.
 */
package com.sytenix.internal.coreextensions

private object CoreElementExtensionsToElementLambda228: Function1<Any?, Nothing> {
                        override fun invoke(from: Any?): Nothing {
                            throw IllegalArgumentException("cannot provide conversion to a CoreElement from " + from)
                        }
                    }

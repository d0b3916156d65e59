/*
 * Runs a suspend block with a receiver through the same two-step state machine as BlockCoroutine.
 * It is built on ContinuationImpl with an explicit context, so the block runs under that context
 * and can be intercepted by its dispatcher.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package org.braretro.coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class CombinedCoroutine<R, T>(
    private val originalCompletion: Continuation<T>,
    private val originalContext: CoroutineContext,
    completion: Continuation<Any?>,
    context: CoroutineContext,
    private val block: suspend R.() -> T,
    private val receiver: R
) : ContinuationImpl(completion, context) {

    var label = 0

    /**
     * Label 0 calls the block directly with this as its continuation. If the block returns
     * COROUTINE_SUSPENDED, the caller suspends, and the later resume lands in label 1.
     */
    override fun invokeSuspend(result: Result<Any?>): Any? =
        when (label) {
            0 -> {
                label = 1
                result.throwOnFailure()
                (block as (R, Continuation<T>) -> Any?).invoke(receiver, this as Continuation<T>)
            }
            1 -> {
                label = 2
                result.throwOnFailure()
                result.getOrNull()
            }
            else -> error("This coroutine had already completed")
        }

}

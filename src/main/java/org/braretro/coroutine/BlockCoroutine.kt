/*
 * Runs a suspend block with a receiver as a two-step continuation with no context of its own. The
 * first resume starts the block, and the second passes the block's outcome on to the completion.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package org.braretro.coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl

internal class BlockCoroutine<R, T>(
    private val originalCompletion: Continuation<T>,
    completion: Continuation<Any?>,
    private val block: suspend R.() -> T,
    private val receiver: R
) : RestrictedContinuationImpl(completion) {

    /**
     * 0 means the block has not started, 1 means it is suspended and 2 means it has finished; any
     * resume after that reaches the error branch.
     */
    var label = 0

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
                // The block suspended and has now resumed this continuation: a failure is
                // rethrown, otherwise its value is returned to the completion.
                result.getOrNull()
            }
            else -> error("This coroutine had already completed")
        }

}

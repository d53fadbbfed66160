/*
 * Carries a failure or a result. map changes only a result, and rightOrNull extracts a result.
 */
package com.dranotix.presencesdk.util

/** A failure (Left) or a result (Right). */
sealed class Either<out L, out R> {
    data class Left<out L>(val value: L) : Either<L, Nothing>()
    data class Right<out R>(val value: R) : Either<Nothing, R>()

    fun <T> map(transform: (R) -> T): Either<L, T> = when (this) {
        is Left -> this
        is Right -> Right(transform(value))
    }

    /**
     * Returns null for a Left. A Right holding null also returns null.
     */
    fun rightOrNull(): R? = (this as? Right)?.value
}

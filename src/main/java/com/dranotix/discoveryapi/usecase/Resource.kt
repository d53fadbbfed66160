/*
 * Wraps a use case result as either success data or an error, and runs use cases on a chosen
 * dispatcher.
 */
package com.dranotix.discoveryapi.usecase

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

sealed class Resource<out T>(val data: T?, val error: Throwable?) {
    class Success<out T>(data: T?) : Resource<T>(data, null)
    class Error(t: Throwable) : Resource<Nothing>(null, t)
}

val Resource<*>.isSuccess: Boolean get() = this is Resource.Success

val Resource<*>.isError: Boolean get() = this is Resource.Error

abstract class SuspendUseCase<R, P>(private val coroutineDispatcher: CoroutineDispatcher) {
    abstract suspend fun execute(parameter: P): R

    /**
     * Calling the use case as a function switches to the injected dispatcher first; calling
     * execute directly skips that switch.
     */
    suspend operator fun invoke(params: P): R = withContext(coroutineDispatcher) { execute(params) }
}

// Stand-in for the premium helper SDK's operation result: a success value or a failure.
package com.telriro.premiumhelper.util

sealed class OperationResult<out T> {
    class Success<T>(val value: T) : OperationResult<T>()
    /** The failure, as its listeners receive it. */
    class ListenerResult(val error: Throwable) : OperationResult<Nothing>()
}

fun <T> OperationResult<T>.onSuccess(action: (T) -> Unit): OperationResult<T> {
    if (this is OperationResult.Success) action(value)
    return this
}

fun <T> OperationResult<T>.onFailure(action: (OperationResult.ListenerResult) -> Unit): OperationResult<T> {
    if (this is OperationResult.ListenerResult) action(this)
    return this
}

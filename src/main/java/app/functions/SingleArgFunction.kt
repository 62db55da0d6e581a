/*
 * Declared as a fun interface, so a lambda can stand in for it.
 */
package app.functions

/**
 * A callback that receives one value.
 */
fun interface SingleArgFunction<T> {
    fun invoke(value: T)
}

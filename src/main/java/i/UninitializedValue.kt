/*
 * Declares a module-internal singleton object with no members or state.
 */
package i

internal object UNINITIALIZED_VALUE

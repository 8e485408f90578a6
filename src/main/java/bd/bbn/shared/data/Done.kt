/*
 * Pairs a call's unwrapped result with the server's optional message.
 */
package bd.bbn.shared.data

data class Done<T>(val value: T, val message: String?)

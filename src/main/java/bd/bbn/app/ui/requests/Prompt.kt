/*
 * Defines three fixed prompt kinds: Cancel, Close and Reopen.
 */
package bd.bbn.app.ui.requests

internal enum class Prompt { Cancel, Close, Reopen }

/*
 * Names the two confirmation prompts: sign out and account deletion.
 */
package bd.bbn.app.ui.profile

internal enum class Prompt { SignOut, Delete }

/*
 * Defines one file-private timing constant, visible only within this file.
 */
package bd.bbn.app.ui

private const val SPLASH_MILLIS = 1600L

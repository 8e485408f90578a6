/*
 * Casts any Context's application context to BbnApplication, throwing otherwise.
 */
@file:JvmName("BbnApplicationKt")

package bd.bbn.app

import android.content.Context

fun Context.getApp(): BbnApplication = applicationContext as BbnApplication

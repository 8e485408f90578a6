/*
 * Converts between ISO-8601 instant strings and epoch milliseconds; null or unparseable strings
 * give null rather than throwing.
 */
package bd.bbn.shared.domain

import kotlin.time.Instant

fun epochMillis(iso: String?): Long? = iso?.let { runCatching { Instant.parse(it).toEpochMilliseconds() }.getOrNull() }

fun isoInstant(millis: Long): String = Instant.fromEpochMilliseconds(millis).toString()

package bd.bbn.app.ui

import android.text.format.DateUtils
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import bd.bbn.app.R
import bd.bbn.shared.domain.epochMillis
import java.text.NumberFormat
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.time.temporal.ChronoUnit

/**
 * Display formats for numbers, dates and times. They use the JVM default locale, which
 * MainActivity sets to the app language with Latin digits; dates are shown in the device's zone.
 */

fun number(n: Int): String = NumberFormat.getIntegerInstance().format(n)

@JvmName("numberOf")
fun Int.number(): String = number(this)

/** An ISO date (or the date part of an instant) as today / yesterday / tomorrow or a medium date. */
@Composable
fun date(iso: String): String {
    val day = runCatching { LocalDate.parse(iso.take(10)) }.getOrNull() ?: return iso
    return dayName(day) ?: day.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM))
}

@JvmName("dateOf")
@Composable
fun String.date(): String = date(this)

/** A moment as its day (as in [date]) and short time of day, e.g. "Today, 3:30 PM". */
@Composable
fun dateTime(millis: Long): String {
    val at = Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault())
    val day = dayName(at.toLocalDate()) ?: at.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM))
    return "$day, ${at.format(DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT))}"
}

/** An ISO instant as in [dateTime]; text that does not parse is shown as it is. */
@Composable
fun dateTime(iso: String): String = epochMillis(iso)?.let { dateTime(it) } ?: iso

@JvmName("dateTimeOf")
@Composable
fun String.dateTime(): String = dateTime(this)

/** How long ago (or ahead) an ISO instant is, e.g. "5 minutes ago". */
fun relative(iso: String): String = epochMillis(iso)?.let {
    DateUtils.getRelativeTimeSpanString(it, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString()
} ?: iso

@JvmName("relativeOf")
fun String.relative(): String = relative(this)

/** The local calendar day of [millis] as an ISO date, e.g. "2024-05-01". */
fun isoDate(millis: Long): String = Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate().toString()

/** Local noon of an ISO date, or null when there is none or it does not parse. */
fun parseIsoDate(iso: String?): Long? = iso?.let {
    runCatching { LocalDate.parse(it.take(10)).atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli() }.getOrNull()
}

@Composable
private fun dayName(day: LocalDate): String? = when (ChronoUnit.DAYS.between(LocalDate.now(), day)) {
    0L -> stringResource(R.string.today)
    1L -> stringResource(R.string.tomorrow)
    -1L -> stringResource(R.string.yesterday)
    else -> null
}

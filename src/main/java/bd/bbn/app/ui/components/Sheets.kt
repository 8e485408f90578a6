/*
 * Provides the app's bottom-sheet and dialog building blocks: a titled modal sheet, a searchable
 * district picker built on that sheet, a confirm dialog, and a two-step date and time picker. None
 * of them keeps its own visibility flag. Each reports choices through callbacks and then calls
 * onDismiss, so the caller decides when to stop showing it. The date picker works in UTC-midnight
 * days, while callers pass and receive local epoch millis. utcMidnight and the local combined()
 * helper convert between the two.
 */
package bd.bbn.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDefaults
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SelectableDates
import androidx.compose.material3.Text
import androidx.compose.material3.TimePicker
import androidx.compose.material3.TimePickerDefaults
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.material3.rememberTimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog

import bd.bbn.app.R
import bd.bbn.app.ui.icons.HIcon
import bd.bbn.app.ui.icons.HugeIcon
import bd.bbn.app.ui.theme.AppTheme
import bd.bbn.app.ui.theme.text
import bd.bbn.shared.domain.District

import java.util.Calendar
import java.util.TimeZone

/**
 * Titled modal bottom sheet. Content runs in a Column scope, so callers get weight and the 14dp
 * spacing. A swipe or scrim tap only calls onDismiss, so the caller must stop composing the sheet
 * to close it.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AppSheet(
    onDismiss: () -> Unit,
    title: String,
    content: @Composable ColumnScope.() -> Unit,
) {
    val c = AppTheme.colors
    // Skipping the partially expanded state opens the sheet at full height, so the search field
    // and the list are visible together.
    val state = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = state,
        shape = RoundedCornerShape(topStart = 28.dp, topEnd = 28.dp),
        containerColor = c.surface,
    ) {
        // imePadding lifts content above the keyboard while the search field is focused.
        // Navigation-bar insets keep the last rows clear of the system bar. Both are applied
        // before the horizontal and bottom padding, so that padding adds to them.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .imePadding()
                .windowInsetsPadding(WindowInsets.navigationBars)
                .padding(horizontal = 20.dp)
                .padding(bottom = 16.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            Text(title, style = text(21.sp, FontWeight.SemiBold), color = c.foreground)
            content()
        }
    }
}

/**
 * Lists districts filtered by a search query. Tapping a row reports that district and then closes
 * the sheet.
 */
@Composable
fun DistrictSheet(
    districts: List<District>,
    selected: District?,
    locale: String,
    onSelect: (District) -> Unit,
    onDismiss: () -> Unit,
) {
    val c = AppTheme.colors
    // The query lives inside the sheet, so it starts empty each time the sheet enters composition.
    var query by remember { mutableStateOf("") }
    // Recomputed only when the query or the list changes. A blank query, empty or whitespace only,
    // keeps every district. The English name matches case-insensitively, so "DHA" matches a
    // district named "Dhaka". The Bengali name uses a plain contains.
    val filtered = remember(query, districts) {
        districts.filter {
            query.isBlank() ||
                it.nameEn.contains(query, ignoreCase = true) ||
                it.nameBn.contains(query)
        }
    }
    AppSheet(onDismiss = onDismiss, title = stringResource(R.string.choose_district)) {
        AppTextField(
            value = query,
            onValueChange = { query = it },
            placeholder = stringResource(R.string.search_district),
            leadingIcon = HugeIcon.Search,
            imeAction = ImeAction.Search,
        )
        // The list height is capped at 60% of the available height, so a long list scrolls inside
        // the sheet.
        LazyColumn(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight(0.6f),
        ) {
            // Keying by id keeps each row's state tied to its district as filtering removes rows.
            // LazyColumn requires these ids to be unique within the list.
            items(filtered, key = { it.id }) { district ->
                val isSelected = selected?.id == district.id
                // The 2dp padding sits outside the background, leaving gaps between highlighted
                // rows. The 14dp padding sits after clickable, so the whole padded row is
                // tappable.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 2.dp)
                        .background(
                            if (isSelected) c.brandSoft else c.surface,
                            RoundedCornerShape(14.dp),
                        )
                        .clickable {
                            // onSelect runs before onDismiss, so the caller has the new district
                            // before it hides the sheet.
                            onSelect(district)
                            onDismiss()
                        }
                        .padding(horizontal = 14.dp, vertical = 14.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    HIcon(
                        HugeIcon.Location,
                        size = 18.dp,
                        tint = if (isSelected) c.brand else c.muted,
                    )
                    Spacer(Modifier.width(12.dp))
                    Text(
                        text = district.name(locale),
                        style = text(16.sp, FontWeight.Medium),
                        color = c.foreground,
                        modifier = Modifier.weight(1f),
                    )
                    // Only when locale is exactly "bn" is the English name shown beside
                    // name(locale). Any other value shows just the one name.
                    if (locale == "bn") {
                        Text(
                            text = district.nameEn,
                            style = text(13.sp),
                            color = c.muted,
                        )
                    }
                    if (isSelected) {
                        Spacer(Modifier.width(8.dp))
                        HIcon(HugeIcon.Tick, size = 18.dp, tint = c.brand, strokeWidth = 2.2f)
                    }
                }
            }
        }
    }
}

/**
 * Centered confirm dialog. destructive, true by default, picks both the danger tone for the icon
 * tile and the Danger button style.
 */
@Composable
fun ConfirmDialog(
    title: String,
    body: String,
    confirmLabel: String,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
    destructive: Boolean = true,
    icon: HugeIcon = HugeIcon.Alert,
    extra: (@Composable ColumnScope.() -> Unit)? = null,
) {
    val c = AppTheme.colors
    Dialog(onDismissRequest = onDismiss) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(c.surface, RoundedCornerShape(28.dp))
                .padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            IconTile(
                icon = icon,
                tone = if (destructive) Tones.danger else Tones.brand,
                size = 56.dp,
            )
            Text(
                text = title,
                style = text(20.sp, FontWeight.SemiBold),
                color = c.foreground,
                textAlign = TextAlign.Center,
            )
            Text(
                text = body,
                style = text(15.sp, lineHeight = 21.sp),
                color = c.muted,
                textAlign = TextAlign.Center,
            )
            // Optional caller content goes between the body and the buttons. It inherits the
            // column's centering and 12dp spacing.
            extra?.invoke(this)
            Spacer(Modifier.height(4.dp))
            // Confirm calls onConfirm and then onDismiss, so callers need not close the dialog
            // themselves. onDismiss also runs for the keep button and for outside taps, so it
            // cannot tell confirm from cancel.
            FullWidthButton(
                text = confirmLabel,
                onClick = {
                    onConfirm()
                    onDismiss()
                },
                style = if (destructive) ButtonStyle.Danger else ButtonStyle.Primary,
            )
            FullWidthButton(
                text = stringResource(R.string.keep),
                onClick = onDismiss,
                style = ButtonStyle.Outline,
            )
        }
    }
}

/**
 * Takes and returns local epoch millis. When both futureOnly and pastOnly are true, the when
 * checks futureOnly first, so only that limit applies.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DateTimePickerDialog(
    millis: Long,
    onPicked: (Long) -> Unit,
    onDismiss: () -> Unit,
    withTime: Boolean = true,
    futureOnly: Boolean = false,
    pastOnly: Boolean = false,
) {
    val c = AppTheme.colors
    // Computed once while the dialog stays composed, so a dialog left open past local midnight
    // keeps the earlier day as its bound.
    val today = remember { utcMidnight(System.currentTimeMillis()) }
    // Used only to seed the time picker's starting hour and minute.
    val cal = remember(millis) { Calendar.getInstance().apply { timeInMillis = millis } }

    // The picker passes each day as UTC midnight, and today uses the same form. So today itself
    // passes both the >= and the <= checks.
    val selectable = object : SelectableDates {
        override fun isSelectableDate(utcTimeMillis: Long): Boolean = when {
            futureOnly -> utcTimeMillis >= today
            pastOnly -> utcTimeMillis <= today
            else -> true
        }
    }

    // The remembered state takes these values only on first composition. A later change to millis
    // does not move the selection.
    val dateState = rememberDatePickerState(
        initialSelectedDateMillis = utcMidnight(millis),
        selectableDates = selectable,
    )
    // A 12-hour clock with an AM/PM selector.
    val timeState = rememberTimePickerState(
        initialHour = cal.get(Calendar.HOUR_OF_DAY),
        initialMinute = cal.get(Calendar.MINUTE),
        is24Hour = false,
    )
    // false shows the date step and true shows the time step. It starts on the date step.
    var showTime by remember { mutableStateOf(false) }

    // Picked UTC date combined with the picked local time (or noon when no time is asked for).
    fun combined(): Long {
        // The year, month and day are read in UTC because the selection is UTC midnight. In a
        // UTC-5 zone, UTC midnight on 5 March is 4 March at 19:00 local, which would give the
        // wrong day.
        val utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        // With no date selected, today's day is used.
        utc.timeInMillis = dateState.selectedDateMillis ?: today
        val local = Calendar.getInstance()
        local.set(
            utc.get(Calendar.YEAR),
            utc.get(Calendar.MONTH),
            utc.get(Calendar.DAY_OF_MONTH),
            if (withTime) timeState.hour else 12,
            if (withTime) timeState.minute else 0,
            0,
        )
        // Calendar.set leaves the current time's milliseconds in place, so they are cleared to
        // give an exact minute.
        local.set(Calendar.MILLISECOND, 0)
        return local.timeInMillis
    }

    // With withTime, confirm moves to the time step instead of finishing. The date selection
    // survives because dateState is remembered outside this branch.
    if (!showTime) {
        DatePickerDialog(
            onDismissRequest = onDismiss,
            confirmButton = {
                TextAction(
                    text = stringResource(if (withTime) R.string.next else R.string.done),
                    onClick = {
                        if (withTime) showTime = true
                        else {
                            onPicked(combined())
                            onDismiss()
                        }
                    },
                )
            },
            dismissButton = {
                TextAction(
                    text = stringResource(R.string.cancel),
                    onClick = onDismiss,
                    color = c.muted,
                )
            },
            colors = DatePickerDefaults.colors(containerColor = c.surface),
        ) {
            DatePicker(
                state = dateState,
                showModeToggle = false,
                colors = DatePickerDefaults.colors(
                    containerColor = c.surface,
                    selectedDayContainerColor = c.brand,
                    todayContentColor = c.brand,
                    todayDateBorderColor = c.brand,
                ),
            )
        }
    } else {
        // Back returns to the date step with the selection intact. Dismissing here ends the whole
        // flow without calling onPicked.
        Dialog(onDismissRequest = onDismiss) {
            Column(
                modifier = Modifier
                    .background(c.surface, RoundedCornerShape(28.dp))
                    .padding(24.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                Text(
                    text = stringResource(R.string.pick_time),
                    style = text(19.sp, FontWeight.SemiBold),
                    color = c.foreground,
                    modifier = Modifier.fillMaxWidth(),
                )
                TimePicker(
                    state = timeState,
                    colors = TimePickerDefaults.colors(
                        clockDialColor = c.surfaceAlt,
                        selectorColor = c.brand,
                        periodSelectorSelectedContainerColor = c.brandSoft,
                        periodSelectorSelectedContentColor = c.onBrandSoft,
                        timeSelectorSelectedContainerColor = c.brandSoft,
                        timeSelectorSelectedContentColor = c.onBrandSoft,
                    ),
                )
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.End,
                ) {
                    TextAction(
                        text = stringResource(R.string.back),
                        onClick = { showTime = false },
                        color = c.muted,
                    )
                    Spacer(Modifier.width(8.dp))
                    TextAction(
                        text = stringResource(R.string.done),
                        onClick = {
                            onPicked(combined())
                            onDismiss()
                        },
                    )
                }
            }
        }
    }
}

// The local calendar day of [local] expressed as UTC midnight, as the date picker works in UTC.
private fun utcMidnight(local: Long): Long {
    // Reads the day in the device zone, so a late-evening local time still maps to that local
    // date.
    val lc = Calendar.getInstance().apply { timeInMillis = local }
    val utc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply {
        // clear() zeroes every field, including the time of day, so the result is exactly midnight
        // UTC.
        clear()
        set(lc.get(Calendar.YEAR), lc.get(Calendar.MONTH), lc.get(Calendar.DAY_OF_MONTH))
    }
    return utc.timeInMillis
}

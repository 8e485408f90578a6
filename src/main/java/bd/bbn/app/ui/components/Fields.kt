/*
 * Form controls in the app's look, drawn with Compose and Material 3 and coloured from
 * AppTheme.colors read at the start of each function. The text and picker fields wrap their
 * control in FieldFrame, which stacks an optional label, the control, then the error or the hint,
 * while CheckRow shows its own error under the row. The selection controls keep no state of their
 * own: they draw from the value the caller passes and report taps through callbacks, so the caller
 * must store the new value and pass it back before anything changes on screen. Stepper and
 * OtpInput only report values that are already range-checked or filtered.
 */
package bd.bbn.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import bd.bbn.app.ui.icons.HIcon
import bd.bbn.app.ui.icons.HugeIcon
import bd.bbn.app.ui.messageText
import bd.bbn.app.ui.number
import bd.bbn.app.ui.theme.AppTheme
import bd.bbn.app.ui.theme.text
import bd.bbn.shared.domain.BloodGroup
import bd.bbn.shared.presentation.UiMessage

/** Form field frame: label above the control, then the error or, without one, the hint. */
@Composable
fun FieldFrame(
    label: String?,
    error: UiMessage? = null,
    hint: String? = null,
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit,
) {
    val c = AppTheme.colors
    Column(modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // A null label emits no Text, so spacedBy adds no gap above the control for it.
        if (label != null) Text(label, color = c.foreground, style = text(14.5.sp, FontWeight.SemiBold))
        content()
        when {
            // An error takes precedence over the hint; messageText() yields a formatter that is
            // then applied to the UiMessage.
            error != null -> Text(messageText()(error), color = c.destructive, style = text(13.sp, lineHeight = 18.sp))
            // The hint shows only without an error, and with neither nothing is drawn below the
            // control.
            hint != null -> Text(hint, color = c.muted, style = text(13.sp, lineHeight = 18.sp))
        }
    }
}

/** Outlined text input in the app's look; [onImeAction] replaces the keyboard's default action. */
@Composable
fun AppTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    label: String? = null,
    placeholder: String? = null,
    error: UiMessage? = null,
    helper: String? = null,
    leadingIcon: HugeIcon? = null,
    prefix: String? = null,
    keyboardType: KeyboardType = KeyboardType.Text,
    imeAction: ImeAction = ImeAction.Next,
    onImeAction: (() -> Unit)? = null,
    capitalization: KeyboardCapitalization = KeyboardCapitalization.None,
    singleLine: Boolean = true,
    minLines: Int = 1,
) {
    val c = AppTheme.colors
    // The label goes to FieldFrame rather than to OutlinedTextField, so it sits above the outline
    // instead of floating inside it; helper becomes the frame's hint, so any error replaces it.
    FieldFrame(label, error, helper, modifier) {
        // A non-null onImeAction answers every IME action through onAny, whatever imeAction is
        // set; without it the keyboard's default behaviour runs, e.g. Next moves focus.
        // errorContainerColor matches the normal fill, so an error changes only the border.
        OutlinedTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier.fillMaxWidth(),
            textStyle = text(16.sp),
            placeholder = placeholder?.let { { Text(it, style = text(16.sp)) } },
            leadingIcon = leadingIcon?.let { { HIcon(it, c.muted, size = 20.dp) } },
            prefix = prefix?.let { { Text(it, color = c.foreground, style = text(16.sp)) } },
            isError = error != null,
            keyboardOptions = KeyboardOptions(capitalization = capitalization, keyboardType = keyboardType, imeAction = imeAction),
            keyboardActions = if (onImeAction != null) KeyboardActions(onAny = { onImeAction() }) else KeyboardActions.Default,
            singleLine = singleLine,
            minLines = minLines,
            shape = RoundedCornerShape(16.dp),
            colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = c.foreground,
                unfocusedTextColor = c.foreground,
                focusedContainerColor = c.surface,
                unfocusedContainerColor = c.surface,
                errorContainerColor = c.surface,
                cursorColor = c.brand,
                focusedBorderColor = c.brand,
                unfocusedBorderColor = c.border,
                errorBorderColor = c.destructive,
                focusedPlaceholderColor = c.muted,
                unfocusedPlaceholderColor = c.muted,
            ),
        )
    }
}

/** A field that opens a picker (sheet or dialog); a null [value] shows the [placeholder]. */
@Composable
fun PickerField(
    value: String?,
    placeholder: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    leadingIcon: HugeIcon? = null,
    label: String? = null,
    error: UiMessage? = null,
) {
    val c = AppTheme.colors
    // One shape is shared by clip and border so the fill, ripple and outline follow the same
    // corners.
    val shape = RoundedCornerShape(16.dp)
    // No hint is passed, so below the row only an error can appear.
    FieldFrame(label, error, modifier = modifier) {
        // Padding comes after clickable, so the padded area is part of the tap target; clip
        // precedes background so the fill is rounded.
        Row(
            Modifier
                .fillMaxWidth()
                .heightIn(min = 56.dp)
                .clip(shape)
                .background(c.surface)
                .border(1.dp, if (error != null) c.destructive else c.border, shape)
                .clickable(role = Role.Button, onClick = onClick)
                .padding(horizontal = 16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            if (leadingIcon != null) HIcon(leadingIcon, c.muted, size = 20.dp)
            // The weight gives the text all the width left between the icon and the chevron, and
            // one line with an ellipsis cuts long values; a null value shows the placeholder in
            // the muted colour.
            Text(
                value ?: placeholder,
                Modifier.weight(1f),
                color = if (value != null) c.foreground else c.muted,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = text(16.sp),
            )
            HIcon(HugeIcon.ChevronDown, c.muted, size = 18.dp)
        }
    }
}

/** One-of-n switch in a rounded track; tapping the selected option does nothing. */
@Composable
fun <T> SegmentedControl(
    options: List<T>,
    selected: T,
    onSelect: (T) -> Unit,
    modifier: Modifier = Modifier,
    label: @Composable (T) -> String,
) {
    val c = AppTheme.colors
    // The 4dp padding inside the surfaceAlt background forms the visible track around the
    // segments.
    Row(modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp)).background(c.surfaceAlt).padding(4.dp)) {
        // Every option gets weight 1f, so segments share the inner width equally, e.g. three
        // options each take a third.
        options.forEach { option ->
            val active = option == selected
            // Activeness is equality with selected; selectable still receives taps on the active
            // segment, but the guard drops them, so onSelect fires only on a change.
            Box(
                Modifier
                    .weight(1f)
                    .clip(RoundedCornerShape(12.dp))
                    .background(if (active) c.surface else Color.Transparent)
                    .selectable(active, role = Role.Tab) { if (!active) onSelect(option) }
                    .padding(vertical = 10.dp),
                contentAlignment = Alignment.Center,
            ) {
                // label is a composable lambda, so callers may resolve string resources inside it.
                Text(
                    label(option),
                    color = if (active) c.foreground else c.muted,
                    maxLines = 1,
                    style = text(14.5.sp, FontWeight.SemiBold),
                )
            }
        }
    }
}

/** Pill-shaped filter or choice chip. */
@Composable
fun SelectChip(label: String, selected: Boolean, onClick: () -> Unit, modifier: Modifier = Modifier) {
    val c = AppTheme.colors
    // Unlike SegmentedControl, the chip calls onClick even when already selected, so any toggling
    // is up to the caller.
    Text(
        label,
        modifier
            .clip(CircleShape)
            .background(if (selected) c.brand else c.surface)
            .border(1.dp, if (selected) c.brand else c.border, CircleShape)
            .selectable(selected, onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 8.dp),
        color = if (selected) c.brandForeground else c.foreground,
        maxLines = 1,
        style = text(14.sp, FontWeight.SemiBold),
    )
}

/** A checkbox with its label, the whole row toggles; the error shows below. */
@Composable
fun CheckRow(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    label: String,
    modifier: Modifier = Modifier,
    error: UiMessage? = null,
) {
    val c = AppTheme.colors
    Column(modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        // The whole padded row is the toggle target and passes the inverted checked value to
        // onCheckedChange.
        Row(
            Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(12.dp))
                .toggleable(checked, role = Role.Checkbox, onValueChange = onCheckedChange)
                .padding(vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A null onCheckedChange makes the Checkbox display-only, so the row's toggleable
            // handles the tap and there is no second click target.
            Checkbox(
                checked = checked,
                onCheckedChange = null,
                colors = CheckboxDefaults.colors(checkedColor = c.brand, uncheckedColor = c.muted, checkmarkColor = c.brandForeground),
            )
            Spacer(Modifier.width(10.dp))
            Text(label, color = c.foreground, style = text(14.5.sp, lineHeight = 20.sp))
        }
        if (error != null) Text(messageText()(error), color = c.destructive, style = text(13.sp))
    }
}

/** Selectable tile; the selected one takes the brand-soft fill and a brand border. */
@Composable
fun ChoiceTile(
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    val c = AppTheme.colors
    val shape = RoundedCornerShape(16.dp)
    // The selected tile gets a 1.5dp brand border instead of 1dp; onClick fires on every tap,
    // including on the selected tile.
    Box(
        modifier
            .clip(shape)
            .background(if (selected) c.brandSoft else c.surface)
            .border(if (selected) 1.5.dp else 1.dp, if (selected) c.brand else c.border, shape)
            .selectable(selected, role = Role.RadioButton, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) { content() }
}

/** The eight blood groups as tiles, four to a row. */
@Composable
fun BloodGroupPicker(selected: BloodGroup?, onSelect: (BloodGroup) -> Unit, modifier: Modifier = Modifier) {
    val c = AppTheme.colors
    Column(modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        // Entries are split into rows of four, e.g. eight groups give two rows; each tile has
        // weight 1f, so the tiles in a row share its width.
        BloodGroup.entries.chunked(4).forEach { row ->
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                row.forEach { group ->
                    ChoiceTile(group == selected, { onSelect(group) }, Modifier.weight(1f).height(52.dp)) {
                        // The selected tile's text uses onBrandSoft to read against the brandSoft
                        // fill.
                        Text(
                            group.label,
                            color = if (group == selected) c.onBrandSoft else c.foreground,
                            style = text(18.sp, FontWeight.Bold),
                        )
                    }
                }
            }
        }
    }
}

/** Minus / value / plus, kept within [min]..[max]. */
@Composable
fun Stepper(
    value: Int,
    onValueChange: (Int) -> Unit,
    min: Int,
    max: Int,
    unitLabel: String,
    modifier: Modifier = Modifier,
) {
    val c = AppTheme.colors
    Row(modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        // Each tap moves by one only while still inside the range, e.g. with min 1 and value 1 the
        // minus button is dimmed to 0.4 and taps are ignored; the value passed in is shown as
        // given.
        CircleIconButton(
            HugeIcon.Minus, { if (value > min) onValueChange(value - 1) }, "-",
            Modifier.alpha(if (value > min) 1f else 0.4f),
        )
        Row(Modifier.weight(1f), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {
            // number() formats with the default locale's grouping.
            Text(number(value), color = c.foreground, style = text(28.sp, FontWeight.Bold))
            Spacer(Modifier.width(6.dp))
            Text(unitLabel, color = c.muted, style = text(15.sp, FontWeight.Medium))
        }
        // Mirrors the minus button at the upper bound, e.g. max 4 and value 4 dims it and ignores
        // taps.
        CircleIconButton(
            HugeIcon.Add, { if (value < max) onValueChange(value + 1) }, "+",
            Modifier.alpha(if (value < max) 1f else 0.4f),
        )
    }
}

/** Material switch in the brand colours. */
@Composable
fun AppSwitch(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
) {
    val c = AppTheme.colors
    // enabled is passed through, and the disabled colours stay at Material defaults.
    Switch(
        checked = checked,
        onCheckedChange = onCheckedChange,
        modifier = modifier,
        enabled = enabled,
        colors = SwitchDefaults.colors(
            checkedThumbColor = c.brandForeground,
            checkedTrackColor = c.brand,
            uncheckedThumbColor = c.muted,
            uncheckedTrackColor = c.surfaceAlt,
            uncheckedBorderColor = c.border,
        ),
    )
}

/** One box per digit of a [length]-digit code; only digits are taken, up to [length]. */
@Composable
fun OtpInput(
    value: String,
    onValueChange: (String) -> Unit,
    length: Int,
    isError: Boolean,
    modifier: Modifier = Modifier,
) {
    val c = AppTheme.colors
    val shape = RoundedCornerShape(14.dp)
    // Input is reduced before it reaches the caller, e.g. with length 6, pasting "12-34 567"
    // reports "123456": non-digits are dropped, then the rest is cut to six.
    BasicTextField(
        value = value,
        onValueChange = { onValueChange(it.filter(Char::isDigit).take(length)) },
        modifier = modifier.fillMaxWidth(),
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number, imeAction = ImeAction.Done),
        decorationBox = {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // The decoration lambda never calls its inner text field, so the typed text is
                // seen only through these boxes while input still goes through the BasicTextField.
                repeat(length) { i ->
                    val border = when {
                        // An error colours every box; otherwise the box at index value.length, the
                        // next one to fill, gets the brand border, e.g. "12" highlights the third
                        // box, and a full code highlights none.
                        isError -> c.destructive
                        i == value.length -> c.brand
                        else -> c.border
                    }
                    Box(
                        Modifier.weight(1f).height(56.dp).clip(shape).background(c.surfaceAlt).border(1.5.dp, border, shape),
                        contentAlignment = Alignment.Center,
                    ) {
                        // Boxes past the end of value show empty text through getOrNull.
                        Text(value.getOrNull(i)?.toString() ?: "", color = c.foreground, style = text(24.sp, FontWeight.Bold))
                    }
                }
            }
        },
    )
}

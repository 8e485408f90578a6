/*
 * Renders the blood-request form used both to create a request and to edit one. Every field is
 * read from the state of a RequestFormStateHolder, and every edit goes back through one of the
 * holder's setter references. RequestFormScreen collects that state, shows the holder's messages,
 * and hands the saved id to onSaved once one appears. The body is a series of Section cards, with
 * private helpers for the urgency tiles and the privacy line. The district sheet and the date-time
 * dialog are opened and closed by two local flags that live here, not in the holder.
 */
package bd.bbn.app.ui.requests

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import bd.bbn.app.R
import bd.bbn.app.ui.MessagesEffect
import bd.bbn.app.ui.collect
import bd.bbn.app.ui.dateTime
import bd.bbn.app.ui.icon
import bd.bbn.app.ui.label
import bd.bbn.app.ui.components.AppCard
import bd.bbn.app.ui.components.AppTextField
import bd.bbn.app.ui.components.BloodGroupPicker
import bd.bbn.app.ui.components.ChoiceTile
import bd.bbn.app.ui.components.DateTimePickerDialog
import bd.bbn.app.ui.components.DetailScaffold
import bd.bbn.app.ui.components.DistrictSheet
import bd.bbn.app.ui.components.FieldFrame
import bd.bbn.app.ui.components.FullWidthButton
import bd.bbn.app.ui.components.PickerField
import bd.bbn.app.ui.components.SegmentedControl
import bd.bbn.app.ui.components.SkeletonCards
import bd.bbn.app.ui.components.Stepper
import bd.bbn.app.ui.icons.HIcon
import bd.bbn.app.ui.icons.HugeIcon
import bd.bbn.app.ui.theme.AppTheme
import bd.bbn.app.ui.theme.text
import bd.bbn.shared.domain.RequestType
import bd.bbn.shared.domain.Urgency
import bd.bbn.shared.presentation.RequestFormState
import bd.bbn.shared.presentation.RequestFormStateHolder

/** Create / edit a blood request — the sectioned form. */
@Composable
fun RequestFormScreen(
    holder: RequestFormStateHolder,
    locale: String,
    onBack: () -> Unit,
    onSaved: (String) -> Unit,
) {
    // State is read through a delegated property, so every field below reflects the holder's
    // latest state on each recomposition.
    val state by holder.collect()
    holder.MessagesEffect()
    // Keyed on savedId, so the effect runs again only when the id changes, and a null id does
    // nothing. For example, a change from null to "abc" calls onSaved("abc") once, and later
    // recompositions with the same id do not call it again.
    LaunchedEffect(state.savedId) { state.savedId?.let(onSaved) }

    // These flags are plain remember state: they survive recomposition but not configuration
    // changes, and the holder never sees them.
    var showDistrictSheet by remember { mutableStateOf(false) }
    var showDatePicker by remember { mutableStateOf(false) }

    // The footer's label and icon depend on whether the form is editing. The button is disabled
    // while loading and shows a spinner while submitting, and its click reference is remembered
    // per holder so the same function is passed on every recomposition.
    DetailScaffold(
        title = if (state.editing) stringResource(R.string.edit_request) else stringResource(R.string.new_request),
        onBack = onBack,
        subtitle = stringResource(R.string.new_request_subtitle),
        footer = {
            FullWidthButton(
                text = if (state.editing) stringResource(R.string.save_changes) else stringResource(R.string.post_request),
                onClick = remember(holder) { holder::submit },
                leadingIcon = if (state.editing) null else HugeIcon.Blood,
                loading = state.submitting,
                enabled = !state.loading,
            )
        },
    ) {
        // While loading, three placeholder cards are shown and the content lambda returns early,
        // so no section renders against half-loaded state. The footer still renders, but disabled.
        if (state.loading) {
            SkeletonCards(count = 3)
            return@DetailScaffold
        }

        // ── Who is it for ──────────────────────────────────────────────
        if (!state.editing || state.onBehalf) Section(stringResource(R.string.who_needs_blood)) {
            // This section only appears for a new request, or when editing a request made on
            // someone's behalf. The SELF / ON_BEHALF switch is offered only for new requests, so
            // the request type cannot be changed while editing.
            if (!state.editing) {
                SegmentedControl(
                    options = listOf(RequestType.SELF, RequestType.ON_BEHALF),
                    selected = state.type,
                    onSelect = remember(holder) { holder::setType },
                    label = { if (it == RequestType.SELF) stringResource(R.string.for_myself) else stringResource(R.string.for_someone_else) },
                )
            }
            // Patient name and relation fields appear only when onBehalf is true, which follows
            // the type chosen above.
            if (state.onBehalf) {
                AppTextField(state.patientName, remember(holder) { holder::setPatientName }, label = stringResource(R.string.patient_name), placeholder = stringResource(R.string.optional), capitalization = KeyboardCapitalization.Words)
                AppTextField(state.patientRelation, remember(holder) { holder::setPatientRelation }, label = stringResource(R.string.patient_relation), placeholder = stringResource(R.string.relation_hint))
            }
        }

        // ── What is needed ─────────────────────────────────────────────
        Section(stringResource(R.string.what_is_needed)) {
            // state.errors is keyed by field name, and a key missing from the map gives null. The
            // same lookup is used for needed_at, facility_name, district_id and contact_phone
            // below.
            FieldFrame(stringResource(R.string.blood_group), state.errors["blood_group"]) {
                BloodGroupPicker(state.bloodGroup, remember(holder) { holder::setBloodGroup })
            }
            FieldFrame(stringResource(R.string.units_needed)) {
                // Units are limited to the range from 1 to the holder's MAX_UNITS.
                Stepper(state.units, remember(holder) { holder::setUnits }, min = 1, max = RequestFormStateHolder.MAX_UNITS, unitLabel = stringResource(R.string.bags))
            }
            FieldFrame(stringResource(R.string.urgency)) {
                // The whole state is passed in, and the picker reads only its urgency.
                UrgencyPicker(state, remember(holder) { holder::setUrgency })
            }
        }

        // ── When and where ─────────────────────────────────────────────
        Section(stringResource(R.string.when_and_where)) {
            // A null neededAt shows the placeholder instead of a formatted value. Tapping only
            // sets the flag, and the dialog at the bottom of this function does the picking.
            PickerField(
                value = state.neededAt?.let { dateTime(it) },
                placeholder = stringResource(R.string.pick_date_time),
                onClick = { showDatePicker = true },
                leadingIcon = HugeIcon.Calendar,
                label = stringResource(R.string.needed_by),
                error = state.errors["needed_at"],
            )
            AppTextField(
                state.facilityName,
                remember(holder) { holder::setFacility },
                label = stringResource(R.string.facility),
                placeholder = stringResource(R.string.facility_hint),
                leadingIcon = HugeIcon.Hospital,
                error = state.errors["facility_name"],
                capitalization = KeyboardCapitalization.Words,
            )
            // The district label is localized using the locale string passed in, and a null
            // district shows the placeholder.
            PickerField(
                value = state.district?.name(locale),
                placeholder = stringResource(R.string.choose_district),
                onClick = { showDistrictSheet = true },
                leadingIcon = HugeIcon.Location,
                label = stringResource(R.string.district),
                error = state.errors["district_id"],
            )
        }

        // ── Contact and notes ──────────────────────────────────────────
        Section(stringResource(R.string.contact_and_notes)) {
            // Uses the phone keyboard. The placeholder is literal hint text, not a validation
            // pattern.
            AppTextField(
                state.contactPhone,
                remember(holder) { holder::setContactPhone },
                label = stringResource(R.string.contact_number),
                placeholder = "01XXXXXXXXX",
                error = state.errors["contact_phone"],
                helper = stringResource(R.string.contact_hint),
                leadingIcon = HugeIcon.Call,
                keyboardType = KeyboardType.Phone,
            )
            // Notes are multi-line with at least three visible lines, and use ImeAction.Default
            // rather than a single-line action.
            AppTextField(
                state.notes,
                remember(holder) { holder::setNotes },
                label = stringResource(R.string.notes),
                placeholder = stringResource(R.string.notes_hint),
                imeAction = ImeAction.Default,
                singleLine = false,
                minLines = 3,
            )
        }

        PrivacyNote()
    }

    // The sheet is placed outside the DetailScaffold content, so the early return while loading
    // does not skip it. In this function the flag is cleared only through onDismiss.
    if (showDistrictSheet) {
        DistrictSheet(
            districts = state.districts,
            selected = state.district,
            locale = locale,
            onSelect = holder::setDistrict,
            onDismiss = { showDistrictSheet = false },
        )
    }
    // The dialog opens on the current neededAt, or on the holder's suggested time when none is set
    // yet, and it is limited to future times.
    if (showDatePicker) {
        DateTimePickerDialog(
            millis = state.neededAt ?: RequestFormStateHolder.suggestedNeededAt(),
            onPicked = holder::setNeededAt,
            onDismiss = { showDatePicker = false },
            futureOnly = true,
        )
    }
}

/** A labelled block of the form. */
@Composable
private fun Section(title: String, content: @Composable () -> Unit) {
    // Each section is a card with an 18sp title, a 14dp gap, then its fields stacked 16dp apart.
    AppCard(padding = 18.dp) {
        Text(text = title, style = text(18.sp, FontWeight.SemiBold), color = AppTheme.colors.foreground)
        Spacer(Modifier.height(14.dp))
        Column(verticalArrangement = Arrangement.spacedBy(16.dp)) {
            content()
        }
    }
}

/** The urgency picker — one icon tile per urgency level. */
@Composable
private fun UrgencyPicker(state: RequestFormState, onSelect: (Urgency) -> Unit) {
    val c = AppTheme.colors
    Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
        // One tile per Urgency entry, in declaration order. weight(1f) gives every tile an equal
        // share of the row's width.
        Urgency.entries.forEach { urgency ->
            val selected = urgency == state.urgency
            ChoiceTile(
                selected = selected,
                onClick = remember(onSelect, urgency) { { onSelect(urgency) } },
                modifier = Modifier.weight(1f).height(78.dp),
            ) {
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                ) {
                    // The icon tint and label color switch on selection: brand and onBrandSoft
                    // when selected, muted and foreground otherwise.
                    HIcon(
                        urgency.icon,
                        tint = if (selected) c.brand else c.muted,
                        size = 22.dp,
                        strokeWidth = 1.9f,
                    )
                    Text(
                        text = urgency.label(),
                        style = text(14.sp, FontWeight.SemiBold),
                        color = if (selected) c.onBrandSoft else c.foreground,
                    )
                }
            }
        }
    }
}

/** The reassurance line at the foot of the form. */
@Composable
private fun PrivacyNote() {
    val c = AppTheme.colors
    Row(
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.Start,
        modifier = Modifier.fillMaxWidth().padding(horizontal = 4.dp),
    ) {
        HIcon(HugeIcon.Shield, tint = c.muted, size = 18.dp)
        // A padded Spacer acts as a 10dp horizontal gap between the shield icon and the text.
        Spacer(Modifier.padding(start = 10.dp))
        Text(
            text = stringResource(R.string.request_privacy),
            style = text(13.sp, lineHeight = 18.sp),
            color = c.muted,
        )
    }
}

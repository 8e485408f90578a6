/*
 * Draws the donor registration and donor-settings form for a DonorFormStateHolder, which owns all
 * form data, validation errors and submission. The screen collects the holder's state, sends every
 * edit back through the holder's setters, and calls onDone once the state reports it was saved.
 * The title, button text, button icon and consent row depend on state.editing. Whether the
 * district sheet and the date picker are open is kept only in local remembered flags, and both are
 * drawn outside the scaffold.
 */
package bd.bbn.app.ui.donor

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import bd.bbn.app.R
import bd.bbn.app.ui.MessagesEffect
import bd.bbn.app.ui.collect
import bd.bbn.app.ui.components.AppCard
import bd.bbn.app.ui.components.BloodGroupPicker
import bd.bbn.app.ui.components.CheckRow
import bd.bbn.app.ui.components.DateTimePickerDialog
import bd.bbn.app.ui.components.DetailScaffold
import bd.bbn.app.ui.components.DistrictSheet
import bd.bbn.app.ui.components.FieldFrame
import bd.bbn.app.ui.components.FullWidthButton
import bd.bbn.app.ui.components.PickerField
import bd.bbn.app.ui.components.SelectChip
import bd.bbn.app.ui.components.TextAction
import bd.bbn.app.ui.date
import bd.bbn.app.ui.icons.HugeIcon
import bd.bbn.app.ui.isoDate
import bd.bbn.app.ui.label
import bd.bbn.app.ui.number
import bd.bbn.app.ui.parseIsoDate
import bd.bbn.app.ui.theme.AppTheme
import bd.bbn.app.ui.theme.text
import bd.bbn.shared.domain.ContactPreference
import bd.bbn.shared.presentation.DonorFormStateHolder

@Composable
fun DonorFormScreen(
    holder: DonorFormStateHolder,
    locale: String,
    onDone: () -> Unit,
) {
    val tokens = AppTheme.colors
    val state by holder.collect()
    holder.MessagesEffect()
    // Keyed on saved, so the effect starts again only when saved changes value. It calls onDone
    // only when saved is true, which means a true value that stays true leads to one call.
    LaunchedEffect(state.saved) { if (state.saved) onDone() }
    // These flags live only in this composition. They are not in the holder, so an open sheet or
    // dialog is not restored if the screen leaves composition and comes back.
    var showDistrictSheet by remember { mutableStateOf(false) }
    var showDatePicker by remember { mutableStateOf(false) }

    // Back navigation and a successful save both end in onDone. The footer button does nothing
    // else but call holder.submit.
    DetailScaffold(
        title = stringResource(if (state.editing) R.string.donor_settings else R.string.register_as_donor),
        onBack = onDone,
        subtitle = stringResource(R.string.donor_form_subtitle),
        footer = {
            FullWidthButton(
                stringResource(if (state.editing) R.string.save_changes else R.string.register),
                loading = state.submitting,
                leadingIcon = if (state.editing) null else HugeIcon.HeartHandshake,
                onClick = holder::submit,
            )
        },
        content = {
            AppCard {
                // Each field's error is looked up in state.errors by a snake_case field key, so a
                // missing key shows no error. The keys must match the ones the holder writes.
                FieldFrame(stringResource(R.string.your_blood_group), state.errors["blood_group"]) {
                    BloodGroupPicker(state.bloodGroup, holder::setBloodGroup)
                }
            }

            AppCard {
                Column(verticalArrangement = Arrangement.spacedBy(16.dp)) {
                    // When no district is chosen the value is null, so the placeholder shows. The
                    // name is resolved for the locale passed into the screen.
                    PickerField(
                        value = state.district?.name(locale),
                        placeholder = stringResource(R.string.choose_district),
                        onClick = { showDistrictSheet = true },
                        leadingIcon = HugeIcon.Location,
                        label = stringResource(R.string.where_you_can_donate),
                        error = state.errors["district_id"],
                    )
                    FieldFrame(
                        label = stringResource(R.string.how_far),
                        hint = stringResource(R.string.how_far_hint),
                    ) {
                        Row(verticalAlignment = Alignment.Top) {
                            Text(
                                stringResource(R.string.km, number(state.radiusKm)),
                                style = text(22.sp, FontWeight.Bold),
                                color = tokens.brand,
                            )
                        }
                        // The slider works in floats but the holder stores whole kilometres.
                        // onValueChange truncates, so 37.8 becomes 37. It fires on every drag
                        // step, so setRadius is called many times during one gesture. The range
                        // keeps the chosen value between 1 and 100.
                        Slider(
                            value = state.radiusKm.toFloat(),
                            onValueChange = { holder.setRadius(it.toInt()) },
                            valueRange = DonorFormStateHolder.MIN_RADIUS.toFloat()..DonorFormStateHolder.MAX_RADIUS.toFloat(),
                            colors = SliderDefaults.colors(
                                thumbColor = tokens.brand,
                                activeTrackColor = tokens.brand,
                                inactiveTrackColor = tokens.surfaceAlt,
                            ),
                        )
                    }
                }
            }

            AppCard {
                Column(verticalArrangement = Arrangement.spacedBy(16.dp)) {
                    FieldFrame(label = stringResource(R.string.how_to_reach_you)) {
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            // One chip is shown per enum entry, in declaration order. A chip is
                            // selected only when it equals the state's contactPreference.
                            ContactPreference.entries.forEach { method ->
                                SelectChip(
                                    label = method.label(),
                                    selected = method == state.contactPreference,
                                    onClick = { holder.setContactPreference(method) },
                                )
                            }
                        }
                    }
                    // A null date shows the never-or-unsure placeholder, so "no date" is a valid
                    // answer and not an error.
                    PickerField(
                        value = state.lastDonationDate?.date(),
                        placeholder = stringResource(R.string.never_or_unsure),
                        onClick = { showDatePicker = true },
                        leadingIcon = HugeIcon.Calendar,
                        label = stringResource(R.string.last_donation),
                    )
                    // The clear action appears only while a date is set. It writes null back
                    // through the holder, which brings the placeholder back.
                    if (state.lastDonationDate != null) {
                        TextAction(stringResource(R.string.clear_date), { holder.setLastDonationDate(null) }, color = tokens.muted)
                    }
                }
            }

            if (!state.editing) {
                // Consent is asked for only when registering. In edit mode the row and its
                // "consent" error are not shown.
                CheckRow(
                    checked = state.consent,
                    onCheckedChange = holder::setConsent,
                    label = stringResource(R.string.donor_consent),
                    error = state.errors["consent"],
                )
            }
            Spacer(Modifier.height(4.dp))
        },
    )

    if (showDistrictSheet) {
        // The sheet gets the full district list and the current choice. The trailing lambda only
        // hides the sheet, and any selection goes through setDistrict.
        DistrictSheet(state.districts, state.district, locale, holder::setDistrict) { showDistrictSheet = false }
    }
    if (showDatePicker) {
        // The dialog opens on the stored date parsed from its ISO string, or on the current time
        // when there is none or it does not parse. Future dates are disallowed, and the picked
        // millis are turned back into an ISO string before being stored.
        DateTimePickerDialog(
            millis = parseIsoDate(state.lastDonationDate) ?: System.currentTimeMillis(),
            onPicked = { datePicked ->
                holder.setLastDonationDate(isoDate(datePicked))
            },
            onDismiss = { showDatePicker = false },
            withTime = false,
            pastOnly = true,
        )
    }
}

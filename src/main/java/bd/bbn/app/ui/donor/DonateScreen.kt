/*
 * Renders the donor tab from a DonorState collected off the DonorStateHolder. It shows either a
 * registration intro or, for an existing profile, a hero card, an availability switch, filtered
 * invitations and donation history. User actions go back out as holder calls (refresh,
 * setAvailability, select, reportDonation) or as navigation callbacks. The only state kept here is
 * whether the report sheet is open. The sheet keeps its own draft date, facility and picker flag,
 * which exist only while it is composed. Dates are held as epoch millis, converted with isoDate
 * for submission and formatted with date for display.
 */
package bd.bbn.app.ui.donor

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import bd.bbn.app.R
import bd.bbn.app.ui.collect
import bd.bbn.app.ui.MessagesEffect
import bd.bbn.app.ui.date
import bd.bbn.app.ui.isoDate
import bd.bbn.app.ui.label
import bd.bbn.app.ui.number
import bd.bbn.app.ui.components.AppButton
import bd.bbn.app.ui.components.AppCard
import bd.bbn.app.ui.components.AppSheet
import bd.bbn.app.ui.components.AppTextField
import bd.bbn.app.ui.components.BloodBadge
import bd.bbn.app.ui.components.ButtonStyle
import bd.bbn.app.ui.components.CircleIconButton
import bd.bbn.app.ui.components.DateTimePickerDialog
import bd.bbn.app.ui.components.EmptyState
import bd.bbn.app.ui.components.FullWidthButton
import bd.bbn.app.ui.components.HeroRings
import bd.bbn.app.ui.components.IconTile
import bd.bbn.app.ui.components.InvitationCard
import bd.bbn.app.ui.components.LoadableContent
import bd.bbn.app.ui.components.PickerField
import bd.bbn.app.ui.components.SectionHeader
import bd.bbn.app.ui.components.SegmentedControl
import bd.bbn.app.ui.components.SelectChip
import bd.bbn.app.ui.components.StatTile
import bd.bbn.app.ui.components.TabHeader
import bd.bbn.app.ui.components.TabScaffold
import bd.bbn.app.ui.components.TextAction
import bd.bbn.app.ui.components.Tone
import bd.bbn.app.ui.components.Tones
import bd.bbn.app.ui.components.cardShape
import bd.bbn.app.ui.icons.HIcon
import bd.bbn.app.ui.icons.HugeIcon
import bd.bbn.app.ui.theme.AppTheme
import bd.bbn.app.ui.theme.text
import bd.bbn.shared.domain.DonorAvailability
import bd.bbn.shared.domain.DonorProfile
import bd.bbn.shared.domain.InvitationFilter
import bd.bbn.shared.presentation.DonorState
import bd.bbn.shared.presentation.DonorStateHolder

/** The Donate tab body; controlled by the [DonorStateHolder] passed in. */
@Composable
fun DonateScreen(
    holder: DonorStateHolder,
    locale: String,
    contentPadding: Dp,
    onRegister: () -> Unit,
    onEditDonor: () -> Unit,
    onOpenInvitation: (String) -> Unit,
) {
    // Delegated with by, so every new DonorState emitted through collect recomposes this whole
    // screen.
    val state by holder.collect()
    holder.MessagesEffect()
    // Held with remember rather than rememberSaveable, so an open report sheet is closed again
    // after a configuration change recreates the composition.
    var reportOpen by remember { mutableStateOf(false) }
    // True only when a reload runs while an older profile is still shown; on the very first load
    // value is null, so the pull indicator stays off and LoadableContent handles the loading
    // display.
    val refreshing = state.profile.loading && state.profile.value != null

    TabScaffold(
        refreshing = refreshing,
        onRefresh = holder::refresh,
        bottomInset = contentPadding,
    ) {
        TabHeader(stringResource(R.string.tab_donate), stringResource(R.string.donate_subtitle)) {
            // Comparing with true hides the edit button both when no profile is loaded yet and
            // when registered is false.
            if (state.profile.value?.registered == true) {
                CircleIconButton(icon = HugeIcon.Edit, onClick = onEditDonor, contentDescription = stringResource(R.string.edit))
            }
        }
        LoadableContent(state = state.profile, onRetry = holder::refresh) { status ->
            val profile = status.profile
            Column(verticalArrangement = Arrangement.spacedBy(16.dp)) {
                // A loaded status whose profile is null means the user has no donor record, so the
                // registration intro replaces all donor sections.
                if (profile == null) {
                    Intro(onRegister = onRegister)
                } else {
                    DonorHero(profile = profile, locale = locale)
                    AvailabilityCard(
                        profile = profile,
                        saving = state.savingAvailability,
                        onChange = holder::setAvailability,
                    )
                    InvitationsSection(
                        state = state,
                        locale = locale,
                        holder = holder,
                        onOpen = onOpenInvitation,
                    )
                    // The report action only raises the local flag; the sheet itself is composed
                    // below, outside the scaffold content.
                    HistorySection(state = state, onReport = { reportOpen = true })
                }
            }
        }
    }

    // onSubmit hands the report to the holder and closes the sheet in the same click, so the
    // sheet's draft is discarded. Reopening starts again from the current time and an empty
    // facility.
    if (reportOpen) {
        ReportDonationSheet(
            submitting = state.reporting,
            onDismiss = { reportOpen = false },
            onSubmit = { day, facility ->
                holder.reportDonation(day, facility)
                reportOpen = false
            },
        )
    }
}

/**
 * Shown only to users without a donor profile: a brand hero with the register button, followed by
 * a card of three benefit rows.
 */
@Composable
private fun Intro(onRegister: () -> Unit) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(cardShape)
            .background(AppTheme.colors.heroBrush),
    ) {
        HeroRings(Modifier.matchParentSize(), Offset(0f, 0f))
        Column(modifier = Modifier.padding(22.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            IconTile(HugeIcon.HeartHandshake, tone = Tones.onHero, size = 52.dp)
            Text(stringResource(R.string.donor_intro_title), color = Color.White, style = text(26.sp, FontWeight.Bold, 30.sp))
            Text(
                stringResource(R.string.donor_intro_body),
                color = Color.White.copy(alpha = 0.85f),
                style = text(15.sp, lineHeight = 21.sp),
            )
            // Adds to the column's 10.dp spacing, giving a 24.dp gap (10 + 4 + 10) between the
            // body text and the button.
            Spacer(Modifier.height(4.dp))
            AppButton(
                stringResource(R.string.register_as_donor),
                onClick = onRegister,
                style = ButtonStyle.OnBrand,
                height = 50.dp,
                trailingIcon = HugeIcon.ArrowForward,
            )
        }
    }
    AppCard(content = DonateScreenLambdas.benefitsContent)
}

/**
 * titleRes and bodyRes are string resource ids resolved here. Top alignment keeps the icon level
 * with the title when the body wraps onto several lines.
 */
@Composable
internal fun Benefit(icon: HugeIcon, tone: Tone, titleRes: Int, bodyRes: Int) {
    Row(verticalAlignment = Alignment.Top) {
        IconTile(icon = icon, tone = tone)
        Spacer(Modifier.width(14.dp))
        Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
            Text(stringResource(titleRes), color = AppTheme.colors.foreground, style = text(16.sp, FontWeight.SemiBold))
            Text(stringResource(bodyRes), color = AppTheme.colors.muted, style = text(14.sp, lineHeight = 19.sp))
        }
    }
}

/**
 * Hero for registered donors, built from three pieces of profile data: the blood group in text and
 * as a badge, then a row of facts for district, reach radius and last donation.
 */
@Composable
private fun DonorHero(profile: DonorProfile, locale: String) {
    Box(modifier = Modifier.fillMaxWidth().clip(cardShape).background(AppTheme.colors.heroBrush)) {
        HeroRings(Modifier.matchParentSize(), Offset(1f, 0f))
        Column(modifier = Modifier.padding(22.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        stringResource(R.string.donor_card),
                        color = Color.White.copy(alpha = 0.75f),
                        style = text(13.sp, FontWeight.SemiBold),
                    )
                    Text(
                        stringResource(R.string.blood_group_value, profile.bloodGroup.label),
                        color = Color.White,
                        style = text(26.sp, FontWeight.Bold),
                    )
                }
                BloodBadge(profile.bloodGroup, size = 62.dp, highlighted = true)
            }
            Spacer(Modifier.height(20.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(22.dp), verticalAlignment = Alignment.Top) {
                // The district is optional; name(locale) chooses its localized name, and a missing
                // district shows an em dash.
                HeroFact(stringResource(R.string.district), profile.district?.name(locale) ?: "—")
                // radiusKm is first formatted with number and then substituted into the km string
                // resource as its argument.
                HeroFact(stringResource(R.string.reach), stringResource(R.string.km, number(profile.radiusKm)))
                HeroFact(
                    stringResource(R.string.last_donation),
                    profile.lastDonationDate?.let { date(it) } ?: stringResource(R.string.not_recorded),
                )
            }
        }
    }
}

@Composable
private fun HeroFact(label: String, value: String) {
    Column {
        Text(label, color = Color.White.copy(alpha = 0.7f), style = text(12.sp, FontWeight.Medium))
        // maxLines = 1 keeps each fact on one line, so a long value is cut instead of making the
        // row taller.
        Text(value, color = Color.White, style = text(15.sp, FontWeight.SemiBold), maxLines = 1)
    }
}

/**
 * A RESTRICTED donor sees a red notice in place of the segmented control, so the status cannot be
 * changed from this card. Other donors pick from DonorAvailability.selectable.
 */
@Composable
private fun AvailabilityCard(
    profile: DonorProfile,
    saving: Boolean,
    onChange: (DonorAvailability) -> Unit,
) {
    val colors = AppTheme.colors
    AppCard {
        Text(stringResource(R.string.availability), color = colors.foreground, style = text(18.sp, FontWeight.SemiBold))
        Text(
            stringResource(R.string.availability_body),
            color = colors.muted,
            style = text(14.sp, lineHeight = 19.sp),
        )
        Spacer(Modifier.height(14.dp))
        if (profile.availability == DonorAvailability.RESTRICTED) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(16.dp))
                    .background(colors.destructiveSoft)
                    .padding(14.dp),
                verticalAlignment = Alignment.Top,
            ) {
                HIcon(HugeIcon.Unavailable, tint = colors.destructive, size = 18.dp)
                Spacer(Modifier.width(10.dp))
                Text(stringResource(R.string.restricted_body), color = colors.destructive, style = text(14.sp))
            }
        } else {
            SegmentedControl(
                options = DonorAvailability.selectable,
                selected = profile.availability,
                // Ignore taps while a previous change is still being saved.
                onSelect = { if (!saving) onChange(it) },
                label = { it.label() },
            )
        }
    }
}

/**
 * Filter chips followed by the invitation list for the filter currently selected. Choosing a chip
 * only calls holder.select; the list shown comes from state.invitations.
 */
@Composable
private fun InvitationsSection(
    state: DonorState,
    locale: String,
    holder: DonorStateHolder,
    onOpen: (String) -> Unit,
) {
    SectionHeader(stringResource(R.string.invitations))
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
        // One chip per InvitationFilter entry. The when has no else branch, so adding an enum
        // entry stops compilation until it is given a label.
        InvitationFilter.entries.forEach { filter ->
            SelectChip(
                label = stringResource(
                    when (filter) {
                        InvitationFilter.PENDING -> R.string.filter_pending
                        InvitationFilter.ACCEPTED -> R.string.filter_accepted
                        InvitationFilter.PAST -> R.string.filter_past
                    },
                ),
                selected = filter == state.filter,
                onClick = { holder.select(filter) },
            )
        }
    }
    // Uses a spinner inside a card instead of the default loading UI. Retry calls the holder's
    // full refresh, not an invitations-only reload.
    LoadableContent(
        state = state.invitations,
        onRetry = holder::refresh,
        loading = {
            AppCard { CircularProgressIndicator(modifier = Modifier.align(Alignment.CenterHorizontally)) }
        },
    ) { invitations ->
        if (invitations.isEmpty()) {
            AppCard {
                EmptyState(
                    icon = HugeIcon.Notification,
                    title = stringResource(R.string.no_invitations_title),
                    body = stringResource(
                        if (state.filter == InvitationFilter.PENDING) R.string.no_invitations_body
                        else R.string.no_invitations_other,
                    ),
                )
            }
        } else {
            Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                invitations.forEach { invitation ->
                    InvitationCard(invitation = invitation, locale = locale, onClick = { onOpen(invitation.id) })
                }
            }
        }
    }
}

/**
 * Shows donation stats and up to five recent donations. While donations are loading or have
 * failed, value is null and is treated as an empty list, so the tiles read 0 and an em dash.
 */
@Composable
private fun HistorySection(state: DonorState, onReport: () -> Unit) {
    val colors = AppTheme.colors
    val donations = state.donations.value ?: emptyList()
    SectionHeader(stringResource(R.string.your_donations), trailing = {
        TextAction(stringResource(R.string.report_donation), onClick = onReport)
    })
    Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
        StatTile(
            value = number(donations.size),
            label = stringResource(R.string.donations_recorded),
            tone = Tones.brand,
            modifier = Modifier.weight(1f),
        )
        // Takes the first element as the most recent donation, so this tile is correct only if the
        // list arrives newest first.
        StatTile(
            value = donations.firstOrNull()?.let { date(it.donatedOn) } ?: "—",
            label = stringResource(R.string.most_recent),
            tone = Tones.neutral,
            modifier = Modifier.weight(1f),
        )
    }
    // Only the first five donations get cards, while the count tile above counts the full list;
    // with 8 donations it shows 8 over five cards.
    donations.take(5).forEach { donation ->
        AppCard(padding = 14.dp) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                IconTile(icon = HugeIcon.Award, tone = Tones.success)
                Spacer(Modifier.width(12.dp))
                Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Top) {
                    Text(
                        donation.facilityName ?: stringResource(R.string.donation),
                        color = colors.foreground,
                        style = text(15.5.sp, FontWeight.SemiBold),
                    )
                    Text(
                        listOfNotNull(date(donation.donatedOn), donation.requestReference).joinToString(" · "),
                        color = colors.muted,
                        style = text(13.sp),
                    )
                }
            }
        }
    }
}

/**
 * Collects a donation date and an optional facility, then returns both through onSubmit. The date
 * is stored as epoch millis and converted to an ISO string on submit.
 */
@Composable
private fun ReportDonationSheet(
    submitting: Boolean,
    onDismiss: () -> Unit,
    onSubmit: (date: String, facility: String?) -> Unit,
) {
    // Defaults to the current moment; only the calendar date matters, since the value is passed
    // through isoDate.
    var donationDate by remember { mutableStateOf(System.currentTimeMillis()) }
    var facility by remember { mutableStateOf("") }
    var pickerOpen by remember { mutableStateOf(false) }

    AppSheet(onDismiss = onDismiss, title = stringResource(R.string.report_donation)) {
        Text(
            stringResource(R.string.report_donation_body),
            color = AppTheme.colors.muted,
            style = text(14.sp, lineHeight = 19.sp),
        )
        // Recomputed on every recomposition, so a date picked in the dialog shows up here at once.
        val dateText = date(isoDate(donationDate))
        PickerField(
            value = dateText,
            placeholder = "",
            onClick = { pickerOpen = true },
            leadingIcon = HugeIcon.Calendar,
            label = stringResource(R.string.donated_on),
        )
        AppTextField(
            value = facility,
            onValueChange = { facility = it.take(150) },
            label = stringResource(R.string.facility),
            placeholder = stringResource(R.string.optional),
            leadingIcon = HugeIcon.Hospital,
        )
        FullWidthButton(
            text = stringResource(R.string.save),
            onClick = { onSubmit(isoDate(donationDate), facility) },
            loading = submitting,
        )
    }

    // pastOnly and withTime = false limit the choice to past calendar days. onPicked only
    // stores the date, and pickerOpen is cleared only through onDismiss.
    if (pickerOpen) {
        DateTimePickerDialog(
            millis = donationDate,
            onPicked = { donationDate = it },
            onDismiss = { pickerOpen = false },
            withTime = false,
            pastOnly = true,
        )
    }
}

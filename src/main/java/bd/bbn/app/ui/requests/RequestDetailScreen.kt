/*
 * Shows one blood request and runs its lifecycle actions through a RequestDetailStateHolder.
 * RequestDetailScreen collects the holder's state and, once the request has loaded, renders the
 * hero card, the details, the outreach summary, the responders and the timeline. The header edit
 * button and the footer ActionBar appear only for actions listed in request.actions. ActionBar
 * records a pending confirmation in local state, and the closing when block turns it into a reason
 * dialog or a date-time picker that calls the holder's cancel, closeUnfulfilled or reopen. The
 * holder's busy string is compared against keys such as "coordinate", "reopen", "close", "cancel"
 * and "outcome:<response id>" to put a spinner on the matching control.
 */
package bd.bbn.app.ui.requests

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import bd.bbn.app.R
import bd.bbn.app.ui.collect
import bd.bbn.app.ui.MessagesEffect
import bd.bbn.app.ui.dateTime
import bd.bbn.app.ui.icon
import bd.bbn.app.ui.tone
import bd.bbn.app.ui.label
import bd.bbn.app.ui.number
import bd.bbn.app.ui.relative
import bd.bbn.app.ui.components.AppButton
import bd.bbn.app.ui.components.AppCard
import bd.bbn.app.ui.components.AppTextField
import bd.bbn.app.ui.components.BloodBadge
import bd.bbn.app.ui.components.ButtonStyle
import bd.bbn.app.ui.components.CircleIconButton
import bd.bbn.app.ui.components.ConfirmDialog
import bd.bbn.app.ui.components.DateTimePickerDialog
import bd.bbn.app.ui.components.DetailScaffold
import bd.bbn.app.ui.components.Divider
import bd.bbn.app.ui.components.FullWidthButton
import bd.bbn.app.ui.components.HeroRings
import bd.bbn.app.ui.components.InfoRow
import bd.bbn.app.ui.components.LoadableContent
import bd.bbn.app.ui.components.Pill
import bd.bbn.app.ui.components.ProgressRing
import bd.bbn.app.ui.components.SectionHeader
import bd.bbn.app.ui.components.SelectChip
import bd.bbn.app.ui.components.StatTile
import bd.bbn.app.ui.components.Tones
import bd.bbn.app.ui.components.cardShape
import bd.bbn.app.ui.icons.HugeIcon
import bd.bbn.app.ui.theme.AppTheme
import bd.bbn.app.ui.theme.text
import bd.bbn.shared.domain.BloodRequest
import bd.bbn.shared.domain.DonationOutcome
import bd.bbn.shared.domain.InvitationStatus
import bd.bbn.shared.domain.RequestAction
import bd.bbn.shared.domain.RequestResponse
import bd.bbn.shared.domain.RequestType
import bd.bbn.shared.domain.TimelineEntry
import bd.bbn.shared.domain.isoInstant
import bd.bbn.shared.presentation.RequestDetailStateHolder
import bd.bbn.shared.presentation.RequestFormStateHolder

/**
 * Top-level screen. onEdit receives the loaded request's id, and onReopened receives whatever id
 * the holder publishes in reopenedId.
 */
@Composable
fun RequestDetailScreen(
    holder: RequestDetailStateHolder,
    locale: String,
    onBack: () -> Unit,
    onEdit: (String) -> Unit,
    onReopened: (String) -> Unit,
) {
    val state by holder.collect()
    holder.MessagesEffect()
    // Keyed on reopenedId, so the callback fires once each time a new value arrives; a null value
    // does nothing.
    LaunchedEffect(state.reopenedId) { state.reopenedId?.let(onReopened) }
    val req = state.request.value
    // Holds which confirmation is open, with null meaning none. It is kept with remember, so it
    // survives recomposition but not recreation of the activity.
    var prompt by remember { mutableStateOf<Prompt?>(null) }

    // The title, subtitle, edit button and footer all read req, which is null until loading
    // finishes. While it is null the fallback title shows, and no subtitle or action controls
    // appear; a request whose actions list is empty gets no footer at all.
    DetailScaffold(
        title = req?.reference ?: stringResource(R.string.request),
        onBack = onBack,
        subtitle = req?.let { stringResource(R.string.created_ago, it.createdAt.relative()) },
        headerAction = {
            if (req != null && RequestAction.EDIT in req.actions) {
                CircleIconButton(HugeIcon.Edit, { onEdit(req.id) }, stringResource(R.string.edit))
            }
        },
        footer = if (req != null && req.actions.isNotEmpty()) {
            { ActionBar(req, state.busy, holder) { p -> prompt = p } }
        } else null,
    ) {
        // Content renders only when the request has loaded; retry goes through holder.refresh.
        LoadableContent(state.request, holder::refresh) { r ->
            Column(verticalArrangement = Arrangement.spacedBy(16.dp)) {
                Hero(r)
                Details(r, locale)
                // The outreach block is skipped entirely when the request carries no responses
                // summary, while the responders section below always renders.
                r.responsesSummary?.let {
                    Summary(it.notified, it.awaiting, it.accepted, it.declined)
                }
                Responders(r, state.busy, holder)
                if (r.timeline.isNotEmpty()) Timeline(r.timeline)
            }
        }
    }

    // Cancel and Close both collect an optional free-text reason and hand it to the holder. Reopen
    // instead asks for a new needed-by time, starting from the form's suggested value and limited
    // to future times, and passes that time to reopen as an ISO instant string.
    when (prompt) {
        Prompt.Cancel -> ReasonDialog(
            title = stringResource(R.string.cancel_request_title),
            body = stringResource(R.string.cancel_request_body),
            confirmLabel = stringResource(R.string.cancel_request),
            onConfirm = holder::cancel,
            onDismiss = { prompt = null },
        )
        Prompt.Close -> ReasonDialog(
            title = stringResource(R.string.close_request_title),
            body = stringResource(R.string.close_request_body),
            confirmLabel = stringResource(R.string.close_request),
            onConfirm = holder::closeUnfulfilled,
            onDismiss = { prompt = null },
        )
        Prompt.Reopen -> DateTimePickerDialog(
            millis = RequestFormStateHolder.suggestedNeededAt(),
            onPicked = { holder.reopen(isoInstant(it)) },
            onDismiss = { prompt = null },
            futureOnly = true,
        )
        null -> Unit
    }
}

/**
 * Gradient header card with status and urgency pills, the facility name, and who the request is
 * for. On the right a progress ring encloses the blood group badge and the
 * confirmed-versus-required units.
 */
@Composable
private fun Hero(request: BloodRequest) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(cardShape)
            .background(AppTheme.colors.heroBrush),
    ) {
        // Drawn first and sized to the box, so the rings sit behind the padded row.
        HeroRings(modifier = Modifier.matchParentSize(), offset = Offset(1f, 1f))
        Row(
            modifier = Modifier.padding(20.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    Pill(request.status.label(), Tones.onHero, dot = true)
                    Pill(request.urgency.label(), Tones.onHero, icon = request.urgency.icon)
                }
                Text(
                    request.facilityName,
                    style = text(22.sp, FontWeight.Bold, lineHeight = 26.sp),
                    color = Color.White,
                )
                // Only RequestType.SELF shows the "for myself" text; every other type shows "for
                // someone else".
                Text(
                    stringResource(if (request.type == RequestType.SELF) R.string.for_myself else R.string.for_someone_else),
                    style = text(14.sp),
                    color = Color.White.copy(alpha = 0.8f),
                )
            }
            Spacer(Modifier.width(12.dp))
            // The ring fill comes straight from request.progress, while the label inside shows the
            // raw counts through units_of.
            ProgressRing(request.progress, diameter = 92.dp, strokeWidth = 8.dp, trackColor = Color.White.copy(alpha = 0.18f), color = Color.White) {
                Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Top) {
                    BloodBadge(request.bloodGroup, size = 38.dp, highlighted = true)
                    Text(
                        stringResource(R.string.units_of, request.unitsConfirmed.number(), request.unitsRequired.number()),
                        style = text(12.sp, FontWeight.SemiBold),
                        color = Color.White,
                    )
                }
            }
        }
    }
}

/**
 * Needed-by and facility rows always show. Each optional row brings its own leading Divider, so
 * dividers appear only between rows that actually exist.
 */
@Composable
private fun Details(request: BloodRequest, locale: String) {
    AppCard(padding = 14.dp) {
        InfoRow(HugeIcon.Calendar, stringResource(R.string.needed_by), request.neededAt.dateTime())
        Divider()
        InfoRow(HugeIcon.Hospital, stringResource(R.string.facility), request.facilityName)
        request.district?.let {
            Divider()
            // District names are localized by the locale string passed down from the screen.
            InfoRow(HugeIcon.Location, stringResource(R.string.district), it.name(locale))
        }
        request.contactPhone?.let {
            Divider()
            InfoRow(HugeIcon.Call, stringResource(R.string.contact_number), it)
        }
        request.patientName?.let {
            Divider()
            // Name and relation are joined with a middle dot, as in "name · relation"; when the
            // relation is null, only the name appears, with no separator.
            InfoRow(
                HugeIcon.UserCircle,
                stringResource(R.string.patient),
                listOfNotNull(it, request.patientRelation).joinToString(" · "),
            )
        }
        request.notes?.let {
            Divider()
            InfoRow(HugeIcon.Note, stringResource(R.string.notes), it)
        }
    }
}

/**
 * The four counts are laid out as two rows of two equal-width tiles, notified and awaiting above,
 * accepted and declined below, each formatted by number().
 */
@Composable
private fun Summary(notified: Int, awaiting: Int, accepted: Int, declined: Int) {
    SectionHeader(stringResource(R.string.outreach))
    Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
        StatTile(notified.number(), stringResource(R.string.stat_notified), Tones.info, modifier = Modifier.weight(1f))
        StatTile(awaiting.number(), stringResource(R.string.stat_awaiting), Tones.warning, modifier = Modifier.weight(1f))
    }
    Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
        StatTile(accepted.number(), stringResource(R.string.stat_accepted), Tones.success, modifier = Modifier.weight(1f))
        StatTile(declined.number(), stringResource(R.string.stat_declined), Tones.neutral, modifier = Modifier.weight(1f))
    }
}

@Composable
private fun Responders(request: BloodRequest, busy: String?, holder: RequestDetailStateHolder) {
    SectionHeader(stringResource(R.string.donors_who_responded))
    if (request.responses.isEmpty()) {
        AppCard(content = RequestDetailScreenLambdas.noResponses)
    } else {
        // canRecord is the same for every card because it comes from the request's actions.
        // recording is true only for the card whose id matches the busy key: a busy value of
        // "outcome:42" marks only the response with id 42.
        request.responses.forEach { r ->
            ResponderCard(
                response = r,
                canRecord = RequestAction.RECORD_OUTCOME in request.actions,
                recording = busy == "outcome:${r.id}",
                onRecord = { holder.recordOutcome(r.id, it) },
            )
        }
    }
}

/**
 * One responder's card: blood badge, name (or a generic fallback), invitation status and any
 * recorded outcome. A dial button and the outcome chips each appear under their own conditions.
 */
@Composable
private fun ResponderCard(
    response: RequestResponse,
    canRecord: Boolean,
    recording: Boolean,
    onRecord: (DonationOutcome) -> Unit,
) {
    val c = AppTheme.colors
    val context = LocalContext.current
    AppCard(padding = 16.dp) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            BloodBadge(response.donor.bloodGroup, size = 44.dp)
            Spacer(Modifier.width(12.dp))
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(3.dp)) {
                Text(
                    response.donor.name ?: stringResource(R.string.a_donor),
                    style = text(16.5.sp, FontWeight.SemiBold),
                    color = c.foreground,
                )
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.Top) {
                    Pill(response.status.label(), response.status.tone)
                    response.outcome?.let { Pill(it.outcome.label(), Tones.success, icon = HugeIcon.CheckCircle) }
                }
            }
            // ACTION_DIAL with a tel: URI opens the dialer with the number filled in rather than
            // placing the call. The button exists only when the donor has a phone number.
            response.donor.phone?.let { phone ->
                CircleIconButton(
                    HugeIcon.Call,
                    { context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone"))) },
                    stringResource(R.string.call),
                    background = c.successSoft,
                    tint = c.success,
                    bordered = false,
                )
            }
        }
        // The chips show only when recording is allowed, the donor accepted and no outcome exists
        // yet. Once an outcome is recorded, the success pill above shows it instead.
        if (canRecord && response.status == InvitationStatus.ACCEPTED && response.outcome == null) {
            Spacer(Modifier.height(14.dp))
            Text(stringResource(R.string.record_outcome), style = text(13.5.sp, FontWeight.Medium), color = c.muted)
            Spacer(Modifier.height(8.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                // One chip per DonationOutcome entry, none ever drawn as selected, so each acts as
                // a one-tap button.
                DonationOutcome.entries.forEach {
                    // Taps are ignored while this response's outcome is being saved.
                    SelectChip(it.label(), false, { if (!recording) onRecord(it) })
                }
            }
        }
    }
}

@Composable
private fun Timeline(list: List<TimelineEntry>) {
    val c = AppTheme.colors
    SectionHeader(stringResource(R.string.timeline))
    AppCard {
        // Entries are drawn in the reverse of the given order, and the first one drawn is
        // highlighted.
        list.reversed().forEachIndexed { i, entry ->
            Row(verticalAlignment = Alignment.Top) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    // The first row drawn gets a brand-coloured dot and foreground text; all later
                    // rows use the border and muted colours.
                    Box(Modifier.size(12.dp).clip(CircleShape).background(if (i == 0) c.brand else c.border))
                    // Reversing keeps the size, so lastIndex still marks the final row drawn. With
                    // three entries, connectors appear under rows 0 and 1 only.
                    if (i < list.lastIndex) Box(Modifier.width(2.dp).height(42.dp).background(c.border))
                }
                Spacer(Modifier.width(14.dp))
                Column(Modifier.padding(bottom = 10.dp).weight(1f)) {
                    Text(
                        entry.to.label(),
                        style = text(15.5.sp, FontWeight.SemiBold),
                        color = if (i == 0) c.foreground else c.muted,
                    )
                    // The date-time and an optional reason share one line, joined by a middle dot;
                    // without a reason only the time shows.
                    val meta = listOfNotNull(entry.at.dateTime(), entry.reason).joinToString(" · ")
                    Text(meta, style = text(13.sp), color = c.muted)
                }
            }
        }
    }
}

/**
 * Declared on ColumnScope so it can be placed straight into the scaffold's footer column. Start
 * coordination runs at once, while reopen, close and cancel only raise a prompt for the screen to
 * show.
 */
@Composable
private fun ColumnScope.ActionBar(
    request: BloodRequest,
    busy: String?,
    holder: RequestDetailStateHolder,
    onPrompt: (Prompt) -> Unit,
) {
    val actions = request.actions
    if (RequestAction.START_COORDINATION in actions) {
        FullWidthButton(
            stringResource(R.string.start_coordination),
            onClick = holder::startCoordination,
            leadingIcon = HugeIcon.UserGroup,
            loading = busy == "coordinate",
        )
    }
    if (RequestAction.REOPEN in actions) {
        FullWidthButton(
            stringResource(R.string.reopen_request),
            onClick = { onPrompt(Prompt.Reopen) },
            leadingIcon = HugeIcon.Refresh,
            loading = busy == "reopen",
        )
    }
    // Close and Cancel share this row with weight 1 each, so a single button fills the width and
    // two split it evenly.
    Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.spacedBy(10.dp)) {
        if (RequestAction.CLOSE_UNFULFILLED in actions) {
            AppButton(
                stringResource(R.string.close_request),
                onClick = { onPrompt(Prompt.Close) },
                style = ButtonStyle.Outline,
                modifier = Modifier.weight(1f),
                loading = busy == "close",
            )
        }
        if (RequestAction.CANCEL in actions) {
            AppButton(
                stringResource(R.string.cancel_request),
                onClick = { onPrompt(Prompt.Cancel) },
                style = ButtonStyle.Danger,
                modifier = Modifier.weight(1f),
                loading = busy == "cancel",
            )
        }
    }
}

/**
 * Confirmation dialog with an optional multi-line reason field. Confirming passes the current
 * text, possibly empty, to onConfirm.
 */
@Composable
private fun ReasonDialog(
    title: String,
    body: String,
    confirmLabel: String,
    onConfirm: (String) -> Unit,
    onDismiss: () -> Unit,
) {
    // Starts empty each time the dialog enters composition, so a reason typed earlier is not
    // carried into the next prompt.
    var reason by remember { mutableStateOf("") }
    ConfirmDialog(title, body, confirmLabel, { onConfirm(reason) }, onDismiss) {
        AppTextField(
            value = reason,
            onValueChange = { reason = it.take(500) },
            label = stringResource(R.string.reason_optional),
            singleLine = false,
            minLines = 2,
        )
    }
}

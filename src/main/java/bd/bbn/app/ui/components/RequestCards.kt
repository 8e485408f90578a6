/*
 * Compose cards that summarise blood requests for lists. RequestCard and InvitationCard both wrap
 * AppCard around a blood-group badge, the facility name and the shared RequestMeta line of time
 * and district. RequestCard adds a status pill, an urgency pill when the urgency is raised and,
 * for open requests, UnitsBar's animated count of confirmed against required units. InvitationCard
 * takes those details from the invitation's nested request but shows the invitation's own status
 * and no progress bar. Colours are read from AppTheme.colors on each composition.
 */
package bd.bbn.app.ui.components

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import bd.bbn.app.R
import bd.bbn.app.ui.dateTime
import bd.bbn.app.ui.number
import bd.bbn.app.ui.label
import bd.bbn.app.ui.tone
import bd.bbn.app.ui.icon
import bd.bbn.app.ui.icons.HIcon
import bd.bbn.app.ui.icons.HugeIcon
import bd.bbn.app.ui.theme.AppTheme
import bd.bbn.app.ui.theme.text
import bd.bbn.shared.domain.BloodRequest
import bd.bbn.shared.domain.Invitation
import bd.bbn.shared.domain.Urgency

@Composable
fun UnitsBar(request: BloodRequest, modifier: Modifier = Modifier) {
    val c = AppTheme.colors
    // The fill fraction animates over 600 ms whenever request.progress changes. On first
    // composition it starts at its target, so a newly shown card does not sweep up from zero.
    val progress by animateFloatAsState(
        targetValue = request.progress,
        animationSpec = tween(durationMillis = 600),
        label = "units",
    )
    Column(modifier, verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Row(Modifier.fillMaxWidth()) {
            // weight(1f) lets the label take the spare width, which pushes the confirmed/required
            // count to the right edge.
            Text(stringResource(R.string.units_confirmed), Modifier.weight(1f), color = c.muted, style = text(13.sp))
            Text(
                stringResource(R.string.units_of, number(request.unitsConfirmed), number(request.unitsRequired)),
                color = c.foreground, style = text(13.sp, FontWeight.SemiBold),
            )
        }
        // The track and the fill are each clipped to CircleShape before their background, so both
        // ends stay rounded. The colour test below reads request.progress rather than the animated
        // value, so at 1.0 the colour swaps at once while the width is still growing.
        Box(
            Modifier.fillMaxWidth().height(6.dp).clip(CircleShape).background(c.surfaceAlt),
        ) {
            // A fully covered request switches the fill to the solid success colour
            Box(
                Modifier.fillMaxWidth(progress).fillMaxHeight().clip(CircleShape)
                    .background(if (request.progress >= 1f) SolidColor(c.success) else c.heroBrush),
            )
        }
    }
}

@Composable
fun RequestMeta(request: BloodRequest, locale: String) {
    val c = AppTheme.colors
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(5.dp),
    ) {
        HIcon(HugeIcon.Clock, c.muted, size = 14.dp)
        Text(dateTime(request.neededAt), color = c.muted, style = text(13.5.sp), maxLines = 1)
        // District is optional, and the separator dot is emitted inside the let so no stray dot
        // appears when it is null. The district name is laid out last, so it is the one cut short
        // with an ellipsis when the row runs out of width.
        request.district?.let {
            Text("·", color = c.muted, style = text(13.5.sp))
            Text(it.name(locale), color = c.muted, style = text(13.5.sp), maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
    }
}

@Composable
fun RequestCard(request: BloodRequest, locale: String, onClick: () -> Unit, modifier: Modifier = Modifier) {
    val c = AppTheme.colors
    AppCard(modifier = modifier, onClick = onClick, padding = 16.dp) {
        Row(verticalAlignment = Alignment.Top) {
            BloodBadge(request.bloodGroup, size = 54.dp)
            Spacer(Modifier.width(14.dp))
            // weight(1f) gives this column all the width left after the badge and the arrow, so a
            // long facility name ellipsizes instead of pushing the arrow off the card.
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Text(
                    request.facilityName,
                    style = text(17.sp, FontWeight.SemiBold),
                    color = c.foreground,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                RequestMeta(request, locale)
                Row(Modifier.padding(top = 4.dp), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    Pill(request.status.label(), request.status.tone, dot = true)
                    // NORMAL urgency shows no pill, so only raised urgency stands out. The status
                    // pill here carries a dot, unlike the one on the invitation card.
                    if (request.urgency != Urgency.NORMAL) {
                        Pill(
                            request.urgency.label(),
                            request.urgency.tone,
                            icon = request.urgency.icon,
                        )
                    }
                }
            }
            HIcon(HugeIcon.ArrowRight, c.muted, size = 18.dp)
        }
        // Closed requests drop both the spacer and the units bar, making the card shorter. Open
        // ones show how much of the required amount is confirmed.
        if (!request.status.isClosed) {
            Spacer(Modifier.height(14.dp))
            UnitsBar(request)
        }
    }
}

@Composable
fun InvitationCard(invitation: Invitation, locale: String, onClick: () -> Unit, modifier: Modifier = Modifier) {
    val c = AppTheme.colors
    // Badge, name and meta all come from the nested request; only the status pill reflects the
    // invitation itself.
    val req = invitation.request
    AppCard(modifier = modifier, onClick = onClick, padding = 16.dp) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            BloodBadge(req.bloodGroup, size = 50.dp)
            Spacer(Modifier.width(14.dp))
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(3.dp)) {
                Text(
                    req.facilityName,
                    style = text(16.5.sp, FontWeight.SemiBold),
                    color = c.foreground,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                RequestMeta(req, locale)
            }
            Spacer(Modifier.width(8.dp))
            // This end-aligned column stacks the optional urgency pill above the invitation
            // status. When urgency is NORMAL, the status pill sits alone, centred against the text
            // column.
            Column(verticalArrangement = Arrangement.spacedBy(5.dp), horizontalAlignment = Alignment.End) {
                if (req.urgency != Urgency.NORMAL) {
                    Pill(req.urgency.label(), req.urgency.tone, icon = req.urgency.icon)
                }
                Pill(invitation.status.label(), invitation.status.tone)
            }
        }
    }
}

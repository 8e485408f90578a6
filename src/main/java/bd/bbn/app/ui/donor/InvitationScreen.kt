/*
 * Shows one invitation to donate: the request it comes from and the answers the donor can give.
 * Accept (with the choice to share the phone number), decline and withdraw go to the
 * InvitationStateHolder, which runs one at a time and puts the returned invitation in its state, so
 * the screen stays and shows the new status. Only the share switch and the withdraw prompt are
 * kept here.
 */
package bd.bbn.app.ui.donor

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import bd.bbn.app.R
import bd.bbn.app.ui.MessagesEffect
import bd.bbn.app.ui.collect
import bd.bbn.app.ui.dateTime
import bd.bbn.app.ui.icon
import bd.bbn.app.ui.label
import bd.bbn.app.ui.tone
import bd.bbn.app.ui.components.AppCard
import bd.bbn.app.ui.components.AppSwitch
import bd.bbn.app.ui.components.BloodBadge
import bd.bbn.app.ui.components.ButtonStyle
import bd.bbn.app.ui.components.CircleIconButton
import bd.bbn.app.ui.components.ConfirmDialog
import bd.bbn.app.ui.components.DetailScaffold
import bd.bbn.app.ui.components.Divider
import bd.bbn.app.ui.components.FullWidthButton
import bd.bbn.app.ui.components.IconTile
import bd.bbn.app.ui.components.InfoRow
import bd.bbn.app.ui.components.LoadableContent
import bd.bbn.app.ui.components.Pill
import bd.bbn.app.ui.components.Tones
import bd.bbn.app.ui.components.UnitsBar
import bd.bbn.app.ui.icons.HIcon
import bd.bbn.app.ui.icons.HugeIcon
import bd.bbn.app.ui.theme.AppTheme
import bd.bbn.app.ui.theme.text
import bd.bbn.shared.domain.Invitation
import bd.bbn.shared.domain.InvitationStatus
import bd.bbn.shared.presentation.InvitationStateHolder

/** The invitation/{id} screen; controlled by the [InvitationStateHolder] passed in. */
@Composable
fun InvitationScreen(vm: InvitationStateHolder, locale: String, onBack: () -> Unit) {
    val state by vm.collect()
    vm.MessagesEffect()
    val invitation = state.invitation.value
    var sharePhone by rememberSaveable { mutableStateOf(false) }
    var confirmWithdraw by remember { mutableStateOf(false) }
    // While one answer is in flight every answer button is disabled.
    val idle = state.busy == null

    DetailScaffold(
        title = stringResource(R.string.invitation),
        onBack = onBack,
        subtitle = invitation?.status?.label(),
        footer = if (invitation != null && (invitation.canRespond || invitation.canWithdraw)) { {
            if (invitation.canRespond) {
                FullWidthButton(
                    stringResource(R.string.accept_i_can_donate),
                    onClick = { vm.accept(sharePhone) },
                    leadingIcon = HugeIcon.HeartHandshake,
                    loading = state.busy == "accept",
                    enabled = idle,
                )
                FullWidthButton(
                    stringResource(R.string.decline),
                    onClick = vm::decline,
                    style = ButtonStyle.Outline,
                    loading = state.busy == "decline",
                    enabled = idle,
                )
            }
            if (invitation.canWithdraw) {
                FullWidthButton(
                    stringResource(R.string.withdraw),
                    onClick = { confirmWithdraw = true },
                    style = ButtonStyle.Danger,
                    loading = state.busy == "withdraw",
                    enabled = idle,
                )
            }
        } } else null,
    ) {
        LoadableContent(state.invitation, vm::refresh) { inv ->
            Column(verticalArrangement = Arrangement.spacedBy(16.dp)) {
                Text(stringResource(R.string.invitation_lead), color = AppTheme.colors.muted, style = text(15.sp, lineHeight = 21.sp))
                RequestFacts(inv, locale)
                if (inv.status == InvitationStatus.ACCEPTED) {
                    AppCard {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            IconTile(HugeIcon.CheckCircle, Tones.success)
                            Spacer(Modifier.width(14.dp))
                            Text(stringResource(R.string.thank_you_accepted), color = AppTheme.colors.foreground, style = text(15.sp, FontWeight.SemiBold))
                        }
                    }
                }
                if (inv.canRespond) {
                    AppCard {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Column(Modifier.weight(1f)) {
                                Text(stringResource(R.string.share_my_number), color = AppTheme.colors.foreground, style = text(16.sp, FontWeight.SemiBold))
                                Text(stringResource(R.string.share_my_number_body), color = AppTheme.colors.muted, style = text(14.sp, lineHeight = 19.sp))
                            }
                            Spacer(Modifier.width(12.dp))
                            AppSwitch(sharePhone, { sharePhone = it }, enabled = idle)
                        }
                    }
                }
                Row(verticalAlignment = Alignment.Top) {
                    HIcon(HugeIcon.Info, tint = AppTheme.colors.muted, size = 18.dp)
                    Spacer(Modifier.width(10.dp))
                    Text(stringResource(R.string.medical_screening), color = AppTheme.colors.muted, style = text(13.sp, lineHeight = 18.sp))
                }
            }
        }
    }

    // ConfirmDialog dismisses itself after onConfirm, which clears the flag.
    if (confirmWithdraw) {
        ConfirmDialog(
            title = stringResource(R.string.withdraw_title),
            body = stringResource(R.string.withdraw_body),
            confirmLabel = stringResource(R.string.withdraw),
            onConfirm = vm::withdraw,
            onDismiss = { confirmWithdraw = false },
        )
    }
}

/** The request behind the invitation, with the rows the request detail uses. */
@Composable
private fun RequestFacts(invitation: Invitation, locale: String) {
    val c = AppTheme.colors
    val req = invitation.request
    val context = LocalContext.current
    AppCard(padding = 16.dp) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            BloodBadge(req.bloodGroup, size = 54.dp)
            Spacer(Modifier.width(14.dp))
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                Text(stringResource(R.string.blood_needed), color = c.muted, style = text(13.sp, FontWeight.Medium))
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    Pill(req.urgency.label(), req.urgency.tone, icon = req.urgency.icon)
                    Pill(invitation.status.label(), invitation.status.tone)
                }
            }
        }
        Spacer(Modifier.height(14.dp))
        UnitsBar(req)
    }
    AppCard(padding = 14.dp) {
        InfoRow(HugeIcon.Calendar, stringResource(R.string.needed_by), dateTime(req.neededAt))
        Divider()
        InfoRow(HugeIcon.Hospital, stringResource(R.string.facility), req.facilityName)
        req.district?.let {
            Divider()
            InfoRow(HugeIcon.Location, stringResource(R.string.district), it.name(locale))
        }
        req.patientName?.let {
            Divider()
            InfoRow(HugeIcon.UserCircle, stringResource(R.string.patient), listOfNotNull(it, req.patientRelation).joinToString(" · "))
        }
        req.notes?.let {
            Divider()
            InfoRow(HugeIcon.Note, stringResource(R.string.notes), it)
        }
        // The coordination contact is there only once the requester shares one.
        req.coordination?.contactPhone?.let { phone ->
            Divider()
            InfoRow(HugeIcon.Call, stringResource(R.string.contact_number), phone, trailing = {
                CircleIconButton(
                    HugeIcon.Call,
                    { context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone"))) },
                    stringResource(R.string.call),
                    background = c.successSoft,
                    tint = c.success,
                    bordered = false,
                )
            })
        }
    }
}

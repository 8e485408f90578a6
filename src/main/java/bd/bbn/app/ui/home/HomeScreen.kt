/*
 * Builds the home tab in Jetpack Compose from the HomeState that a HomeStateHolder publishes.
 * HomeScreen collects that state once and passes it to private section composables. These render
 * in a fixed order inside a pull-to-refresh scaffold: greeting, request hero, donor card,
 * invitations, active requests, announcements and an emergency note. In several state slices a
 * null `.value` means the data is not loaded yet, and each section decides how to show that.
 * Navigation leaves through HomeActions callbacks, while refresh and the availability switch call
 * back into the holder.
 */
package bd.bbn.app.ui.home

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import bd.bbn.app.R
import bd.bbn.app.ui.MessagesEffect
import bd.bbn.app.ui.collect
import bd.bbn.app.ui.tone
import bd.bbn.app.ui.label
import bd.bbn.app.ui.number
import bd.bbn.app.ui.components.AppButton
import bd.bbn.app.ui.components.AppCard
import bd.bbn.app.ui.components.AppSwitch
import bd.bbn.app.ui.components.Avatar
import bd.bbn.app.ui.components.BloodBadge
import bd.bbn.app.ui.components.ButtonStyle
import bd.bbn.app.ui.components.CircleIconButton
import bd.bbn.app.ui.components.EmergencyNote
import bd.bbn.app.ui.components.HeroRings
import bd.bbn.app.ui.components.IconTile
import bd.bbn.app.ui.components.InvitationCard
import bd.bbn.app.ui.components.Pill
import bd.bbn.app.ui.components.RequestCard
import bd.bbn.app.ui.components.SectionHeader
import bd.bbn.app.ui.components.SkeletonCards
import bd.bbn.app.ui.components.TabScaffold
import bd.bbn.app.ui.components.TextAction
import bd.bbn.app.ui.components.Tones
import bd.bbn.app.ui.components.cardShape
import bd.bbn.app.ui.icons.HIcon
import bd.bbn.app.ui.icons.HugeIcon
import bd.bbn.app.ui.theme.AppTheme
import bd.bbn.app.ui.theme.text
import bd.bbn.shared.domain.DonorAvailability
import bd.bbn.shared.domain.DonorProfile
import bd.bbn.shared.domain.User
import bd.bbn.shared.presentation.HomeState
import bd.bbn.shared.presentation.HomeStateHolder

import java.util.Calendar

/**
 * Entry composable for the home tab. The caller supplies the signed-in user, the unread flag for
 * the inbox dot, a locale string that is passed on to invitation and request cards, and the bottom
 * inset the scaffold should leave clear.
 */
@Composable
fun HomeScreen(
    user: User,
    holder: HomeStateHolder,
    locale: String,
    hasUnread: Boolean,
    bottomInset: Dp,
    actions: HomeActions,
) {
    // Read through the `by` delegate, so each new HomeState the holder emits recomposes this body
    // and every section below.
    val state by holder.collect()
    MessagesEffect(holder)
    // The pull indicator shows only once requests have loaded at least once. While
    // `requests.value` is null, the request skeleton is the only loading cue, so the first load
    // never shows two indicators.
    TabScaffold(
        refreshing = state.refreshing && state.requests.value != null,
        onRefresh = holder::refresh,
        bottomInset = bottomInset,
    ) {
        // 1. Greeting + Inbox
        Greeting(user, hasUnread, actions.openInbox)

        // 2. Request blood hero CTA
        RequestHero(actions.createRequest)

        // 3. Donate tie-in
        DonorCard(state, holder, actions)

        // 4. Donation invitations
        Invitations(state, locale, actions)

        // 5. Active requests
        ActiveRequests(state, locale, actions)

        // 6. Announcements
        state.announcements.forEach { item ->
            AppCard {
                // One card per announcement, in list order. An empty list adds nothing between the
                // requests section and the emergency note.
                Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                    IconTile(icon = HugeIcon.Megaphone, tone = Tones.info)
                    Spacer(Modifier.width(14.dp))
                    Column(verticalArrangement = Arrangement.spacedBy(3.dp)) {
                        Text(item.title, style = text(16.sp, FontWeight.SemiBold), color = AppTheme.colors.foreground)
                        Text(item.body, style = text(14.sp, lineHeight = 20.sp), color = AppTheme.colors.muted)
                    }
                }
            }
        }
        // Rendered last on every state, whatever has or has not loaded.
        EmergencyNote()
    }
}

@Composable
private fun Greeting(user: User, hasUnread: Boolean, onOpenInbox: () -> Unit) {
    val colors = AppTheme.colors
    // The hour comes from the device's default time zone and is read only when this composable
    // runs. The greeting therefore changes only on the next recomposition, not exactly at the hour
    // boundary.
    val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
    // Worked cases: 11 gives morning, 12 gives afternoon, 16 is still afternoon, 17 gives evening,
    // 21 gives night. The `else` branch also covers 0 to 4, so night wraps past midnight.
    val greeting = stringResource(
        when (hour) {
            in 5..11 -> R.string.good_morning
            in 12..16 -> R.string.good_afternoon
            in 17..20 -> R.string.good_evening
            else -> R.string.good_night
        }
    )
    Row(
        Modifier.fillMaxWidth().padding(top = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Avatar(user.name, size = 48.dp)
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
            Text(greeting, style = text(14.sp), color = colors.muted)
            // Falls back to the phone number when the user has no name, and is kept to one line so
            // a long name cannot push the inbox button down.
            Text(
                user.name ?: user.phone,
                style = text(21.sp, FontWeight.Bold),
                color = colors.foreground,
                maxLines = 1,
            )
        }
        Box {
            CircleIconButton(
                icon = HugeIcon.Notification,
                onClick = onOpenInbox,
                contentDescription = stringResource(R.string.tab_inbox),
                size = 46.dp,
            )
            // The modifier order draws a 10dp surface-coloured circle, insets by 2dp, then fills a
            // brand circle. The result is a 6dp dot (10 − 2×2) with a 2dp ring that separates it
            // from the button underneath.
            if (hasUnread) {
                Box(
                    Modifier
                        .align(Alignment.TopEnd)
                        .offset(x = (-9).dp, y = 9.dp)
                        .size(10.dp)
                        .background(colors.surface, shape = CircleShape)
                        .padding(2.dp)
                        .background(colors.brand, shape = CircleShape)
                )
            }
        }
    }
}

@Composable
private fun RequestHero(onRequest: () -> Unit) {
    val colors = AppTheme.colors
    // Clipping comes before the background so the gradient takes the card shape. It also trims the
    // watermark, which is shifted 78dp past the right edge.
    Box(
        Modifier
            .fillMaxWidth()
            .clip(cardShape)
            .background(colors.heroBrush)
    ) {
        // `matchParentSize` sizes the rings to the Box without adding to its measurement, so the
        // text Column alone decides the card height.
        HeroRings(Modifier.matchParentSize(), offset = Offset(1f, 0.10f))
        // Faint monochrome launcher icon as a watermark
        Image(
            painterResource(R.drawable.ic_launcher_monochrome),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .offset(x = 78.dp)
                .size(300.dp),
            colorFilter = ColorFilter.tint(Color.White.copy(alpha = 0.13f)),
        )
        Column(Modifier.padding(22.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Row(
                Modifier
                    .clip(CircleShape)
                    .background(Color.White.copy(alpha = 0.16f))
                    .padding(horizontal = 10.dp, vertical = 5.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                HIcon(HugeIcon.Sparkles, Color.White, size = 14.dp, strokeWidth = 2f)
                Text(stringResource(R.string.hero_badge), style = text(12.5.sp, FontWeight.SemiBold), color = Color.White)
            }
            // The end padding keeps the title off the right side of the card, where the watermark
            // sits.
            Text(
                stringResource(R.string.hero_title),
                style = text(27.sp, FontWeight.Bold, lineHeight = 31.sp),
                color = Color.White,
                modifier = Modifier.padding(end = 60.dp),
            )
            Text(
                stringResource(R.string.request_blood_body),
                style = text(14.5.sp, lineHeight = 20.sp),
                color = Color.White.copy(alpha = 0.82f),
                modifier = Modifier.padding(end = 40.dp),
            )
            Spacer(Modifier.height(6.dp))
            AppButton(
                text = stringResource(R.string.request_blood),
                onClick = onRequest,
                style = ButtonStyle.OnBrand,
                leadingIcon = HugeIcon.Add,
                height = 50.dp,
            )
        }
    }
}

@Composable
private fun DonorCard(state: HomeState, holder: HomeStateHolder, actions: HomeActions) {
    val colors = AppTheme.colors
    // `donor.value` being null means donor data has not arrived. A null profile inside a loaded
    // donor means the user is not registered as a donor.
    val donor = state.donor.value
    val profile = donor?.profile
    // There are three cases. Not loaded shows an empty card that holds the slot, registered shows
    // the availability card, and anything else shows the tappable become-donor banner. In the
    // banner, `clickable` comes after `clip` and before `padding`, so the ripple follows the card
    // shape and the padding is part of the touch target.
    when {
        donor == null -> AppCard { }
        profile != null -> RegisteredDonor(
            profile = profile,
            toggling = state.togglingAvailability,
            onAvailabilityChange = holder::setAvailable,
            onOpenDonate = actions.openDonate,
        )
        else -> Row(
            Modifier
                .fillMaxWidth()
                .clip(cardShape)
                .background(colors.brandSoft)
                .clickable(onClick = actions.becomeDonor)
                .padding(18.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconTile(icon = HugeIcon.HeartHandshake, tone = Tones.solid, size = 48.dp)
            Spacer(Modifier.width(14.dp))
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                Text(stringResource(R.string.become_donor), style = text(17.sp, FontWeight.SemiBold), color = colors.onBrandSoft)
                Text(stringResource(R.string.become_donor_body), style = text(13.5.sp, lineHeight = 19.sp), color = colors.onBrandSoft.copy(alpha = 0.8f))
            }
            Spacer(Modifier.width(8.dp))
            HIcon(HugeIcon.ArrowRight, colors.onBrandSoft, size = 20.dp)
        }
    }
}

/**
 * Status card for a registered donor. Tapping the card opens the donate screen, while the switch
 * reports the new checked value to the caller.
 */
@Composable
private fun RegisteredDonor(
    profile: DonorProfile,
    toggling: Boolean,
    onAvailabilityChange: (Boolean) -> Unit,
    onOpenDonate: () -> Unit,
) {
    val colors = AppTheme.colors
    AppCard(onClick = onOpenDonate) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            BloodBadge(profile.bloodGroup, size = 52.dp)
            Spacer(Modifier.width(14.dp))
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Text(stringResource(R.string.you_are_donor), style = text(16.5.sp, FontWeight.SemiBold), color = colors.foreground)
                // The pill shows the availability state by label and tone. It appears for every
                // state, including RESTRICTED, where no switch is offered.
                Pill(profile.availability.label(), tone = profile.availability.tone, dot = true)
            }
            // RESTRICTED donors get no switch, so they can only view their status. For any other
            // availability the switch is on only when the status is AVAILABLE. It is disabled
            // while the holder reports a toggle in progress, which blocks a second change until
            // state updates.
            if (profile.availability != DonorAvailability.RESTRICTED) {
                AppSwitch(
                    checked = profile.availability == DonorAvailability.AVAILABLE,
                    onCheckedChange = onAvailabilityChange,
                    enabled = !toggling,
                )
            }
        }
    }
}

@Composable
private fun Invitations(state: HomeState, locale: String, actions: HomeActions) {
    // Null is handled like an empty list, so this whole section, header included, stays hidden
    // both while loading and when there are no invitations.
    val invitations = state.invitations.value ?: emptyList()
    if (invitations.isEmpty()) return
    SectionHeader(title = stringResource(R.string.needs_your_help)) {
        // The count pill shows the full number of invitations even though at most three cards
        // follow. "See all" leads to the donate screen rather than a dedicated list.
        Pill(number(invitations.size), tone = Tones.solid)
        Spacer(Modifier.width(6.dp))
        TextAction(stringResource(R.string.see_all), actions.openDonate)
    }
    // Only the first three invitations are rendered, in the order the state provides them. Each
    // card opens its own invitation by id.
    invitations.take(3).forEach { invitation ->
        InvitationCard(invitation, locale, {
            actions.openInvitation(invitation.id)
        })
    }
}

@Composable
private fun ActiveRequests(state: HomeState, locale: String, actions: HomeActions) {
    val colors = AppTheme.colors
    // Unlike invitations, this header is always shown, even before requests load.
    SectionHeader(title = stringResource(R.string.your_active_requests)) {
        TextAction(stringResource(R.string.see_all), actions.openRequests)
    }
    // Null means not loaded and shows one skeleton card. An empty list shows the "no active
    // requests" row. Otherwise up to three request cards appear, each opening its request by id.
    val requests = state.requests.value
    when {
        requests == null -> SkeletonCards(count = 1)
        requests.isEmpty() -> Row(
            Modifier.fillMaxWidth().clip(RoundedCornerShape(20.dp)).background(colors.surfaceAlt).padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            HIcon(HugeIcon.Blood, colors.muted, size = 22.dp)
            Spacer(Modifier.width(12.dp))
            Text(stringResource(R.string.no_active_requests), style = text(14.5.sp), color = colors.muted)
        }
        else -> requests.take(3).forEach { request ->
            RequestCard(request, locale, {
                actions.openRequest(request.id)
            })
        }
    }
}

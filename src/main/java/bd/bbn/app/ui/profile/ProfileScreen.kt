/*
 * Renders the profile tab as an identity card, a preferences group for language and theme, an
 * account group of setting rows, and an emergency note. All data arrives as parameters, and each
 * user action is forwarded to a callback on ProfileActions. The only state held here is which
 * confirmation dialog is open. Sign-out and account deletion first set that state, so their
 * actions run only from the dialog's confirm button, while edit, donor settings, locale and theme
 * callbacks fire directly. Group and SettingRow give the rows a shared layout.
 */
package bd.bbn.app.ui.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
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
import bd.bbn.app.data.ThemeMode
import bd.bbn.app.ui.components.AppCard
import bd.bbn.app.ui.components.Avatar
import bd.bbn.app.ui.components.ConfirmDialog
import bd.bbn.app.ui.components.Divider
import bd.bbn.app.ui.components.EmergencyNote
import bd.bbn.app.ui.components.HeroRings
import bd.bbn.app.ui.components.IconTile
import bd.bbn.app.ui.components.LanguageToggle
import bd.bbn.app.ui.components.Pill
import bd.bbn.app.ui.components.SegmentedControl
import bd.bbn.app.ui.components.TabHeader
import bd.bbn.app.ui.components.TabScaffold
import bd.bbn.app.ui.components.Tone
import bd.bbn.app.ui.components.Tones
import bd.bbn.app.ui.components.cardShape
import bd.bbn.app.ui.icons.HIcon
import bd.bbn.app.ui.icons.HugeIcon
import bd.bbn.app.ui.theme.AppTheme
import bd.bbn.app.ui.theme.text
import bd.bbn.shared.domain.User

@Composable
fun ProfileScreen(
    user: User,
    location: String?,
    theme: ThemeMode,
    contentPadding: Dp,
    actions: ProfileActions,
) {
    // Null means no dialog is shown. The sign-out and delete rows set this value, and each
    // dialog's onDismiss clears it. Plain remember keeps it across recompositions only, not when
    // the composition is recreated.
    var confirm by remember { mutableStateOf<Prompt?>(null) }

    TabScaffold(false, {}, contentPadding) {
        TabHeader(title = stringResource(R.string.tab_profile))

        // Tapping anywhere on the card calls the same editProfile callback as the Edit profile row
        // in the account group.
        IdentityCard(user = user, location = location, onEditProfile = actions.editProfile)

        Group(title = stringResource(R.string.preferences)) {
            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                IconTile(HugeIcon.Language, Tones.info, size = 40.dp)
                Spacer(Modifier.width(14.dp))
                // The weight(1f) makes the label take the leftover width, which pushes the
                // LanguageToggle to the trailing edge.
                Text(
                    stringResource(R.string.language),
                    modifier = Modifier.weight(1f),
                    color = AppTheme.colors.foreground,
                    style = text(16.sp, FontWeight.Medium),
                )
                // The selection comes from user.locale rather than local state, so the toggle only
                // changes once the caller handles setLocale and passes back an updated user.
                LanguageToggle(locale = user.locale, onChange = actions.setLocale)
            }
            Divider()
            Column(
                Modifier.padding(vertical = 10.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The icon follows the chosen mode, not the device's actual appearance. SYSTEM
                    // shows the Sun icon even when the system is dark.
                    IconTile(
                        if (theme == ThemeMode.DARK) HugeIcon.Moon else HugeIcon.Sun,
                        Tones.warning,
                        size = 40.dp,
                    )
                    Spacer(Modifier.width(14.dp))
                    Text(
                        stringResource(R.string.appearance),
                        color = AppTheme.colors.foreground,
                        style = text(16.sp, FontWeight.Medium),
                    )
                }
                // The options are every ThemeMode entry in declaration order. The when in label
                // has no else branch, so adding a ThemeMode constant will not compile until it is
                // mapped to a string.
                SegmentedControl(
                    options = ThemeMode.entries,
                    selected = theme,
                    onSelect = actions.setTheme,
                    label = {
                        stringResource(
                            when (it) {
                                ThemeMode.SYSTEM -> R.string.theme_system
                                ThemeMode.LIGHT -> R.string.theme_light
                                ThemeMode.DARK -> R.string.theme_dark
                            },
                        )
                    },
                )
            }
        }

        Group(title = stringResource(R.string.account)) {
            SettingRow(
                icon = HugeIcon.UserEdit,
                tone = Tones.brand,
                label = stringResource(R.string.edit_profile),
                onClick = actions.editProfile,
            )
            // Each divider sits before the row it separates. This keeps a non-donor list free of
            // doubled or trailing dividers when the donor row is skipped.
            if (user.isDonor) {
                Divider()
                SettingRow(
                    icon = HugeIcon.HeartHandshake,
                    tone = Tones.brand,
                    label = stringResource(R.string.donor_settings),
                    onClick = actions.donorSettings,
                )
            }
            Divider()
            SettingRow(
                icon = HugeIcon.Logout,
                tone = Tones.neutral,
                label = stringResource(R.string.sign_out),
                onClick = { confirm = Prompt.SignOut },
            )
            Divider()
            SettingRow(
                icon = HugeIcon.Delete,
                tone = Tones.danger,
                label = stringResource(R.string.delete_account),
                destructive = true,
                onClick = { confirm = Prompt.Delete },
            )
        }

        EmergencyNote()
    }

    // The dialogs are composed after TabScaffold rather than inside its content. At most one can
    // be open, because both read the same confirm value.
    when (confirm) {
        Prompt.SignOut -> ConfirmDialog(
            title = stringResource(R.string.sign_out_title),
            body = stringResource(R.string.sign_out_body),
            confirmLabel = stringResource(R.string.sign_out),
            onConfirm = actions.signOut,
            onDismiss = { confirm = null },
            destructive = false,
            icon = HugeIcon.Logout,
        )
        Prompt.Delete -> ConfirmDialog(
            title = stringResource(R.string.delete_account_title),
            body = stringResource(R.string.delete_account_body),
            confirmLabel = stringResource(R.string.delete_account),
            onConfirm = actions.deleteAccount,
            onDismiss = { confirm = null },
            icon = HugeIcon.Delete,
        )
        // When no prompt is pending, nothing is drawn.
        null -> Unit
    }
}

// The identity card: a brand-gradient hero.
@Composable
private fun IdentityCard(user: User, location: String?, onEditProfile: () -> Unit) {
    // The clip comes before background and clickable, so both the gradient and the press ripple
    // follow cardShape.
    Box(
        Modifier
            .fillMaxWidth()
            .clip(cardShape)
            .background(AppTheme.colors.heroBrush)
            .clickable(onClick = onEditProfile),
    ) {
        // matchParentSize lets the rings fill the card without taking part in its measurement, so
        // the card's height comes from the Row alone.
        HeroRings(Modifier.matchParentSize(), offset = Offset(1f, 0.5f))
        Row(
            Modifier.padding(20.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The 3.dp padding inside a translucent white circle draws a ring around the avatar. A
            // 64.dp avatar gives a 70.dp circle.
            Box(
                Modifier
                    .clip(CircleShape)
                    .background(Color.White.copy(alpha = 0.25f))
                    .padding(3.dp),
            ) { Avatar(name = user.name, size = 64.dp) }
            Spacer(Modifier.width(16.dp))
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(3.dp)) {
                // When name is null, the phone number is used as the title, so it appears on both
                // lines. maxLines = 1 keeps a long name from pushing the layout down.
                Text(
                    user.name ?: user.phone,
                    color = Color.White,
                    maxLines = 1,
                    style = text(22.sp, FontWeight.Bold),
                )
                Text(
                    user.phone,
                    color = Color.White.copy(alpha = 0.82f),
                    style = text(14.5.sp, FontWeight.Medium),
                )
                Row(
                    Modifier.padding(top = 4.dp),
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    // With no location and a non-donor user this Row is empty, but its 4.dp top
                    // padding still takes space.
                    if (location != null) Pill(location, Tones.onHero, icon = HugeIcon.Location)
                    if (user.isDonor) Pill(stringResource(R.string.donor), Tones.onHero, icon = HugeIcon.Droplet)
                }
            }
            // The edit icon is decorative only, because the whole card is already clickable.
            HIcon(HugeIcon.Edit, Color.White, size = 20.dp)
        }
    }
}

// A grouped-box titled with a small uppercase group label.
@Composable
private fun Group(title: String, content: @Composable ColumnScope.() -> Unit) {
    // The title sits above the card rather than inside it, 8.dp apart. uppercase() uses the
    // default locale's case rules.
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(
            title.uppercase(),
            modifier = Modifier.padding(start = 6.dp),
            color = AppTheme.colors.muted,
            style = text(12.5.sp, FontWeight.SemiBold),
        )
        // Passing the ColumnScope lambda straight through means each group's children are laid out
        // by AppCard with 14.dp of padding.
        AppCard(padding = 14.dp, content = content)
    }
}

// A settings row: a tinted icon tile, the label, and a trailing chevron.
@Composable
private fun SettingRow(
    icon: HugeIcon,
    tone: Tone,
    label: String,
    destructive: Boolean = false,
    onClick: () -> Unit,
) {
    val colors = AppTheme.colors
    // Clip comes before clickable so the ripple has rounded corners. Padding comes after, so the
    // vertical padding is part of the touch area.
    Row(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .clickable(onClick = onClick)
            .padding(vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        IconTile(icon, tone, size = 40.dp)
        Spacer(Modifier.width(14.dp))
        // The destructive flag only recolours the label. The icon tile's colour comes solely from
        // tone, which is why the delete row passes Tones.danger separately.
        Text(
            label,
            modifier = Modifier.weight(1f),
            color = if (destructive) colors.destructive else colors.foreground,
            style = text(16.sp, FontWeight.Medium),
        )
        // The chevron is drawn in the muted colour on every row, whether or not the row is
        // destructive.
        HIcon(HugeIcon.ArrowRight, colors.muted, size = 18.dp)
    }
}

/*
 * Shows the user's notifications from an InboxStateHolder and sends taps onward. InboxScreen
 * collects the holder's state and wraps it in a pull-to-refresh scaffold. It passes the item list
 * to LoadableContent, which shows either an empty state or a column of InboxRow cards. A tap first
 * tells the holder to mark that item read, then passes the item's deep link, if it has one, to
 * onOpen. InboxRow only draws one item, picking an icon from the link type and using softer
 * styling once the item is read.
 */
package bd.bbn.app.ui.inbox

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import bd.bbn.app.R
import bd.bbn.app.ui.MessagesEffect
import bd.bbn.app.ui.collect
import bd.bbn.app.ui.components.AppCard
import bd.bbn.app.ui.components.EmptyState
import bd.bbn.app.ui.components.IconTile
import bd.bbn.app.ui.components.LoadableContent
import bd.bbn.app.ui.components.TabHeader
import bd.bbn.app.ui.components.TabScaffold
import bd.bbn.app.ui.components.TextAction
import bd.bbn.app.ui.components.Tones
import bd.bbn.app.ui.icons.HugeIcon
import bd.bbn.app.ui.relative
import bd.bbn.app.ui.theme.AppTheme
import bd.bbn.app.ui.theme.text
import bd.bbn.shared.domain.DeepLink
import bd.bbn.shared.domain.InboxItem
import bd.bbn.shared.presentation.InboxStateHolder

/** The user's notifications — unread emphasis, mark-read, a tap opens what it is about. */
@Composable
fun InboxScreen(holder: InboxStateHolder, padding: Dp, onOpen: (DeepLink) -> Unit) {
    val state by holder.collect()
    MessagesEffect(holder)
    // The refresh indicator shows only while items already exist and are reloading (loading with a
    // non-null value), so the first load is left to LoadableContent.
    TabScaffold(refreshing = state.items.loading && state.items.value != null, onRefresh = holder::refresh, bottomInset = padding) {
        TabHeader(
            title = stringResource(R.string.tab_inbox),
            subtitle = stringResource(R.string.inbox_subtitle),
            trailing = { if (state.unread > 0) TextAction(stringResource(R.string.mark_all_read), holder::markAllRead) },
        )
        LoadableContent(state.items, holder::refresh) { rows ->
            if (rows.isEmpty()) {
                EmptyState(HugeIcon.Notification, stringResource(R.string.inbox_empty_title), stringResource(R.string.inbox_empty_body))
            } else {
                Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                    rows.forEach { item ->
                        InboxRow(item) {
                            // markRead is called before onOpen, so a tap marks the item read
                            // whether or not it has a target.
                            holder.markRead(item)
                            item.target?.let(onOpen)
                        }
                        // Without a target the tap only marks it read.
                    }
                }
            }
        }
    }
}

@Composable
private fun InboxRow(item: InboxItem, onClick: () -> Unit) {
    val c = AppTheme.colors
    // This when lists each DeepLink case plus null and has no else branch, so a new DeepLink
    // subtype will not compile here until it gets an icon.
    val icon = when (item.target) {
        is DeepLink.Request -> HugeIcon.Blood
        is DeepLink.Invitation -> HugeIcon.HeartHandshake
        null -> HugeIcon.Notification
    }
    AppCard(onClick = onClick, padding = 16.dp) {
        Row(verticalAlignment = Alignment.Top) {
            // Read items switch the tile to the neutral tone, and unread ones use the brand tone.
            IconTile(icon, tone = if (item.isRead) Tones.neutral else Tones.brand)
            Spacer(Modifier.width(14.dp))
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(3.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(item.title, color = c.foreground, style = text(16.sp, if (item.isRead) FontWeight.Medium else FontWeight.SemiBold), modifier = Modifier.weight(1f), maxLines = 2)
                    // The 9 dp brand-coloured dot appears only on unread items, whose titles also
                    // use SemiBold instead of Medium.
                    if (!item.isRead) Box(Modifier.padding(start = 8.dp).size(9.dp).background(c.brand, CircleShape))
                }
                Text(item.body, color = c.muted, style = text(14.sp, lineHeight = 19.sp), maxLines = 3)
                // createdAt is shown as a relative time, at 0.8 alpha of the muted colour.
                Text(relative(item.createdAt), color = c.muted.copy(alpha = 0.8f), style = text(12.5.sp, FontWeight.Medium))
            }
        }
    }
}

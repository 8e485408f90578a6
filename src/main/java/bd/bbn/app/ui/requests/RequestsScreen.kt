/*
 * Shows the blood request list tab. It reads state from a RequestListStateHolder and draws a
 * header with a create button, an open/closed filter, and either the loaded requests or an empty
 * state. Refresh and filter changes go back to the holder, while creating and opening a request go
 * out through the onCreate and onOpen callbacks.
 */
package bd.bbn.app.ui.requests

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import bd.bbn.app.R
import bd.bbn.app.ui.MessagesEffect
import bd.bbn.app.ui.collect
import bd.bbn.app.ui.components.AppButton
import bd.bbn.app.ui.components.ButtonStyle
import bd.bbn.app.ui.components.CircleIconButton
import bd.bbn.app.ui.components.EmptyState
import bd.bbn.app.ui.components.LoadableContent
import bd.bbn.app.ui.components.RequestCard
import bd.bbn.app.ui.components.SegmentedControl
import bd.bbn.app.ui.components.TabHeader
import bd.bbn.app.ui.components.TabScaffold
import bd.bbn.app.ui.icons.HugeIcon
import bd.bbn.app.ui.theme.AppTheme
import bd.bbn.shared.presentation.RequestListFilter
import bd.bbn.shared.presentation.RequestListStateHolder

@Composable
fun RequestsScreen(
    holder: RequestListStateHolder,
    locale: String,
    bottomInset: Dp,
    onCreate: () -> Unit,
    onOpen: (String) -> Unit,
) {
    val colors = AppTheme.colors
    // State is delegated from holder.collect(), so every read of state.requests and state.filter
    // below follows the holder's latest state.
    val state by holder.collect()
    MessagesEffect(holder)
    // Refreshing is true only while a load runs and an earlier value exists, so a first load with
    // a null value does not show the refresh indicator.
    TabScaffold(
        refreshing = state.requests.loading && state.requests.value != null,
        onRefresh = holder::refresh,
        bottomInset = bottomInset,
    ) {
        TabHeader(
            title = stringResource(R.string.tab_requests),
            subtitle = stringResource(R.string.requests_subtitle),
            trailing = {
                CircleIconButton(
                    icon = HugeIcon.Add,
                    onClick = onCreate,
                    contentDescription = stringResource(R.string.request_blood),
                    background = colors.brand,
                    tint = colors.brandForeground,
                )
            },
        )
        // The options are every RequestListFilter entry. The label maps OPEN to the open string
        // and any other entry to the closed string. remember(holder) keeps the same select
        // reference across recompositions while the holder is unchanged.
        SegmentedControl(
            options = RequestListFilter.entries,
            selected = state.filter,
            onSelect = remember(holder) { holder::select },
            label = { stringResource(if (it == RequestListFilter.OPEN) R.string.filter_open else R.string.filter_closed) },
        )
        LoadableContent(
            state = state.requests,
            onRetry = remember(holder) { holder::refresh },
        ) { requests ->
            if (requests.isEmpty()) {
                // The title, body and action all follow the filter. Only OPEN offers a button to
                // create a request; any other filter passes a null action.
                EmptyState(
                    icon = HugeIcon.Blood,
                    title = stringResource(if (state.filter == RequestListFilter.OPEN) R.string.empty_open_title else R.string.empty_closed_title),
                    body = stringResource(if (state.filter == RequestListFilter.OPEN) R.string.empty_open_body else R.string.empty_closed_body),
                    action = if (state.filter == RequestListFilter.OPEN) { {
                        AppButton(stringResource(R.string.request_blood), onCreate, style = ButtonStyle.Primary, leadingIcon = HugeIcon.Add, height = 48.dp)
                    } } else null,
                )
            } else {
                Column(
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    requests.forEach { request ->
                        val onClick = remember(onOpen, request) { { onOpen(request.id) } }
                        RequestCard(request = request, locale = locale, onClick = onClick)
                    }
                }
            }
        }
    }
}

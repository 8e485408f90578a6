/*
 * Refreshes the newly selected tab's holder only when the selection differs from the last shown
 * tab, then records the selection as shown.
 */
package bd.bbn.app.ui

import androidx.compose.runtime.MutableIntState

import bd.bbn.shared.presentation.DonorStateHolder
import bd.bbn.shared.presentation.HomeStateHolder
import bd.bbn.shared.presentation.InboxStateHolder
import bd.bbn.shared.presentation.RequestListStateHolder

/** Refreshes the destination tab when selection changes. */
internal fun mainShellTabSync(
    selected: MutableIntState,
    shownTab: MutableIntState,
    home: HomeStateHolder,
    requests: RequestListStateHolder,
    donor: DonorStateHolder,
    inbox: InboxStateHolder,
) {
    if (mainShellSelected(selected) != mainShellShownTab(shownTab)) {
        // The selected value indexes Tab.entries, so it must lie within 0 until Tab.entries.size.
        mainShellRefresh(home, requests, donor, inbox, Tab.entries[mainShellSelected(selected)])
    }
    // Runs on every call, so a later call with an unchanged selection, e.g. selected 2 and shown
    // 2, skips the refresh.
    mainShellSetShownTab(shownTab, mainShellSelected(selected))
}

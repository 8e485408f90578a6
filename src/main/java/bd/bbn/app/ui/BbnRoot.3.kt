/*
 * Helpers for the main tabbed shell. They read and write Compose state, route deep links, refresh
 * the state holder behind the selected tab, and render the screen for a tab with callbacks wired
 * to navigation, session and settings. The selected tab lives in a MutableIntState holding a Tab
 * ordinal. Both refreshing and screen selection map that integer back through Tab.entries, and
 * several callbacks change the tab by writing an ordinal back. All navigation goes through one
 * NavHostController, using Routes helpers for routes that carry an id and literal strings for the
 * rest.
 */
package bd.bbn.app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.unit.Dp
import androidx.navigation.NavHostController
import bd.bbn.app.BbnApplication
import bd.bbn.app.ui.donor.DonateScreen
import bd.bbn.app.ui.home.HomeActions
import bd.bbn.app.ui.home.HomeScreen
import bd.bbn.app.ui.inbox.InboxScreen
import bd.bbn.app.ui.profile.ProfileActions
import bd.bbn.app.ui.profile.ProfileScreen
import bd.bbn.app.ui.requests.RequestsScreen
import bd.bbn.shared.domain.DeepLink
import bd.bbn.shared.domain.User
import bd.bbn.shared.presentation.DonorStateHolder
import bd.bbn.shared.presentation.HomeStateHolder
import bd.bbn.shared.presentation.InboxStateHolder
import bd.bbn.shared.presentation.RequestFormStateHolder
import bd.bbn.shared.presentation.RequestListStateHolder
import bd.bbn.shared.presentation.SessionStateHolder
import kotlinx.coroutines.CoroutineScope

/**
 * Returns the raw float inside the stored Dp. writeDp is its inverse and wraps a float back into
 * Dp, so 16f round-trips to 16.dp.
 */
private fun readDp(state: MutableState<Dp>): Float = state.value.value
private fun writeDp(state: MutableState<Dp>, f: Float) { state.value = Dp(f) }

internal fun selectedTabIndex(state: MutableIntState): Int = state.intValue

/**
 * Each DeepLink kind maps to the Routes helper taking its id, and the when covers both kinds.
 */
internal fun openLink(c: NavHostController, link: DeepLink) {
    when (link) {
        is DeepLink.Request -> c.navigate(Routes.request(link.id))
        is DeepLink.Invitation -> c.navigate(Routes.invitation(link.id))
    }
}

internal fun refreshTab(
    h: HomeStateHolder, r: RequestListStateHolder, d: DonorStateHolder,
    i: InboxStateHolder, tab: Tab,
) {
    // Profile has no state holder, so selecting it refreshes nothing here.
    when (tab) {
        Tab.Home -> h.refresh()
        Tab.Requests -> r.refresh()
        Tab.Donate -> d.refresh()
        Tab.Inbox -> i.refresh()
        Tab.Profile -> Unit
    }
}

private fun refreshSelectedTab(
    h: HomeStateHolder, r: RequestListStateHolder, d: DonorStateHolder,
    i: InboxStateHolder, selectedTab: MutableIntState,
) {
    // The stored ordinal indexes Tab.entries directly, so it must lie in 0 until entries.size or
    // this throws. Because Inbox is refreshed either inside refreshTab or by the check below, the
    // inbox holder refreshes exactly once per call. For example, with Home selected, both home and
    // inbox refresh.
    refreshTab(h, r, d, i, Tab.entries[selectedTabIndex(selectedTab)])
    // The inbox is refreshed as well whenever another tab is selected.
    if (selectedTabIndex(selectedTab) != Tab.Inbox.ordinal) i.refresh()
}

@Composable
private fun mainShellContent(
    user: User,
    home: HomeStateHolder, request: RequestListStateHolder, donor: DonorStateHolder,
    inbox: InboxStateHolder, session: SessionStateHolder,
    settings: AppSettings, navController: NavHostController,
    selectedTab: MutableIntState, unread: State<InboxState>,
    tab: Tab, topClearance: Dp,
) {
    when (tab) {
        // Home's tab shortcuts write the target ordinal into selectedTab instead of navigating.
        // The shell then swaps its content in place, while request, invitation and form actions
        // push routes.
        Tab.Home -> HomeScreen(
            user = user, holder = home, locale = settings.locale,
            hasUnread = unread.value.unread > 0,
            topClearance = topClearance,
            actions = HomeActions(
                onPostRequest = { navController.navigate("requests/new") },
                onOpenRequest = { navController.navigate(Routes.request(it)) },
                onOpenNeedYou = { id -> navController.navigate(Routes.invitation(id)) },
                onBecomeDonor = { navController.navigate("donor/form") },
                onOpenInbox = { selectedTab.intValue = Tab.Inbox.ordinal },
                onOpenRequests = { selectedTab.intValue = Tab.Requests.ordinal },
                onOpenDonate = { selectedTab.intValue = Tab.Donate.ordinal },
            ),
        )

        Tab.Requests -> RequestsScreen(
            holder = request,
            locale = settings.locale,
            topClearance = topClearance,
            onPost = { navController.navigate("requests/new") },
            onOpen = { navController.navigate(Routes.request(it)) },
        )

        Tab.Donate -> DonateScreen(
            holder = donor,
            locale = settings.locale,
            topClearance = topClearance,
            onBecomeDonor = { navController.navigate("donor/form") },
            onEdit = { navController.navigate("donor/form") },
            onOpenAlert = { navController.navigate(Routes.invitation(it)) },
        )

        // Inbox items carry DeepLinks, so opening one reuses openLink rather than building a route
        // here.
        Tab.Inbox -> InboxScreen(
            holder = inbox,
            topClearance = topClearance,
            onOpen = { openLink(navController, it) },
        )

        // districtName is looked up only when the user has a district id. Otherwise ProfileScreen
        // receives null.
        Tab.Profile -> ProfileScreen(
            user = user,
            districtName = user.districtId?.let { districtName(it, settings.locale) },
            theme = settings.theme,
            topClearance = topClearance,
            actions = ProfileActions(
                onEdit = { navController.navigate("profile/edit") },
                onBecomeDonor = { navController.navigate("donor/form") },
                onLanguage = session::setLanguage,
                onTheme = settings.setTheme,
                onSignOut = session::signOut,
                onDeleteAccount = session::deleteAccount,
            ),
        )
    }
}

/**
 * Builds a form holder whose work runs in the given scope. It is prefilled with the current locale
 * and the user's district id, which may be null.
 */
private fun createRequestForm(
    user: User,
    locale: String,
    app: BbnApplication,
    scope: CoroutineScope,
): RequestFormStateHolder = RequestFormStateHolder(
    app.api, app.districts, scope,
    defaultLocale = locale,
    defaultDistrictId = user.districtId,
)

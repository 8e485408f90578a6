package bd.bbn.app.ui

import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import bd.bbn.app.R
import bd.bbn.app.ui.components.AnimatedTabBar
import bd.bbn.app.ui.components.TabSpec
import bd.bbn.app.ui.donor.DonorFormScreen
import bd.bbn.app.ui.donor.InvitationScreen
import bd.bbn.app.ui.icons.HugeIcon
import bd.bbn.app.ui.profile.ProfileEditScreen
import bd.bbn.app.ui.requests.RequestDetailScreen
import bd.bbn.app.ui.requests.RequestFormScreen
import bd.bbn.shared.domain.User
import bd.bbn.shared.presentation.DonorFormStateHolder
import bd.bbn.shared.presentation.DonorStateHolder
import bd.bbn.shared.presentation.HomeStateHolder
import bd.bbn.shared.presentation.InboxState
import bd.bbn.shared.presentation.InboxStateHolder
import bd.bbn.shared.presentation.InvitationStateHolder
import bd.bbn.shared.presentation.ProfileFormStateHolder
import bd.bbn.shared.presentation.RequestDetailStateHolder
import bd.bbn.shared.presentation.RequestFormStateHolder
import bd.bbn.shared.presentation.RequestListStateHolder
import bd.bbn.shared.presentation.SessionStateHolder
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
import kotlinx.coroutines.CoroutineScope
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.togetherWith
import androidx.compose.runtime.saveable.rememberSaveableStateHolder
import androidx.compose.ui.platform.LocalContext
import bd.bbn.app.getApp

/*
 * Builds the signed-in app shell: one NavHost whose start route holds the bottom tabs, plus pushed
 * routes for creating, viewing and editing requests, opening invitations, the donor form and
 * profile editing. The four tab holders are created once per user id above the NavHost, so every
 * route closure shares the same instances, and the floating tab bar reads their collected state
 * for its badges. The selected tab index lives in the shell rather than in the tabs route, so the
 * bar's onSelect and the tabs route's refresh logic read one value. The bar is measured after
 * layout, and its height goes back into the tab content as an inset.
 */
/**
 * Recomposes when the current back stack entry, the active tab, the measured bar height or the
 * home and inbox states change; settings supplies the locale passed to every pushed screen.
 */
@Composable
internal fun MainShell(user: User, session: SessionStateHolder, settings: AppSettings) {
    val nav = rememberNavController()
    // Read as state so that moving between routes recomposes the shell and shows or hides the bar,
    // e.g. a null entry falls back to "tabs" and shows it, while "request/{id}" hides it.
    val currentEntry by nav.currentBackStackEntryAsState()
    // Bottom bar shows only on the tabs route, or while no route is known yet.
    val onTabs = (currentEntry?.destination?.route ?: Routes.TABS) == Routes.TABS
    val density = LocalDensity.current
    // Starts at 0.dp, so tab content gets no bottom inset until the bar is first measured; it
    // keeps its last value while the bar is hidden on pushed routes.
    var barHeight by remember { mutableStateOf(0.dp) }
    // Selected tab survives configuration changes and process death.
    val activeTabState = rememberSaveable { mutableIntStateOf(Tab.Home.ordinal) }
    var activeTab by activeTabState
    // Keyed by user id so another account gets its own holders.
    val home = rememberHolder(user.id) { HomeStateHolder(api, it) }
    val requests = rememberHolder(user.id) { RequestListStateHolder(api, it) }
    val donor = rememberHolder(user.id) { DonorStateHolder(api, it) }
    val inbox = rememberHolder(user.id) { InboxStateHolder(api, it) }
    // Badges in the tab bar follow these states.
    val homeState by home.collect()
    val inboxState = inbox.collect()
    Box(Modifier.fillMaxSize()) {
        // Forward navigation slides the new screen in from a full width away and moves the old one
        // a quarter width left, e.g. at 400 px wide enter starts at +400 and exit ends at -100;
        // popping mirrors this. Every transition runs 300 ms with a fade.
        NavHost(
            navController = nav,
            startDestination = Routes.TABS,
            enterTransition = {
                slideInHorizontally(tween(300)) { it } + fadeIn(tween(300))
            },
            exitTransition = {
                slideOutHorizontally(tween(300)) { -it / 4 } + fadeOut(tween(300))
            },
            popEnterTransition = {
                slideInHorizontally(tween(300)) { -it / 4 } + fadeIn(tween(300))
            },
            popExitTransition = {
                slideOutHorizontally(tween(300)) { it } + fadeOut(tween(300))
            },
        ) {
            composable(Routes.TABS) {
                // Refreshes the inbox and the current tab on every return to the tabs.
                RefreshOnReturn {
                    inbox.refresh()
                    // Only the Home, Requests and Donate holders are reloaded here, because the
                    // inbox was refreshed just above and any other tab has nothing to reload.
                    when (Tab.entries[activeTab]) {
                        Tab.Home -> home.refresh()
                        Tab.Requests -> requests.refresh()
                        Tab.Donate -> donor.refresh()
                        else -> Unit
                    }
                }
                // Tab last handled by the effect below.
                var selected by rememberSaveable { mutableIntStateOf(activeTab) }
                // Restarts whenever activeTab changes. Because selected is saved with this back
                // stack entry, coming back to the tabs restores it equal to activeTab, so the
                // effect does nothing and RefreshOnReturn does the reload. A real switch, e.g.
                // Home to Inbox, finds the two indices differ, records the new one and refreshes
                // that tab's holder.
                LaunchedEffect(activeTab) {
                    if (activeTab != selected) {
                        selected = activeTab
                        when (Tab.entries[activeTab]) {
                            Tab.Home -> home.refresh()
                            Tab.Requests -> requests.refresh()
                            Tab.Donate -> donor.refresh()
                            Tab.Inbox -> inbox.refresh()
                            else -> Unit
                        }
                    }
                }
                // TabsHost receives the measured bar height and hands each tab a bottomInset along
                // with the tab to draw.
                TabsHost(
                    tab = Tab.entries[activeTab],
                    bottomInset = barHeight,
                ) { tab, bottomInset ->
                    TabsContent(
                        tab = tab,
                        bottomInset = bottomInset,
                        user = user,
                        home = home,
                        settings = settings,
                        navController = nav,
                        selectedTab = activeTabState,
                        request = requests,
                        donor = donor,
                        inbox = inbox,
                        session = session,
                        unread = inboxState,
                    )
                }
            }
            composable(Routes.NEW_REQUEST) {
                // Passes null in the slot where the edit route passes the request id, and hands
                // the user's districtId in alongside districts.
                val vm =
                    rememberHolder { RequestFormStateHolder(api, districts, it, null, user.districtId) }
                // On success the form entry is popped as the detail is pushed, so Back from the
                // new detail returns to the tabs.
                RequestFormScreen(
                    holder = vm,
                    locale = settings.locale,
                    onBack = { nav.popBackStack() },
                    onSaved = { id ->
                        // Replace the form with the detail: the form must not stay
                        // in history.
                        nav.navigate(Routes.request(id)) { popUpTo(Routes.NEW_REQUEST) { inclusive = true } }
                    },
                )
            }
            composable(
                Routes.REQUEST,
                arguments = listOf(navArgument("id") { type = NavType.StringType }),
            ) { entry ->
                val id = entry.arguments?.getString("id").orEmpty()
                // Keyed by the id, so a different request id in this route gets its own holder
                // instead of reusing the previous one.
                val vm = rememberHolder(id) { RequestDetailStateHolder(api, it, id) }
                // Refresh the detail on every return to this entry, e.g. after an edit pops back.
                RefreshOnReturn { vm.refresh() }
                // onChanged navigates to the request route again while popping the current detail
                // entry inclusively, so the stack keeps one detail for reqId instead of stacking a
                // second copy.
                RequestDetailScreen(
                    holder = vm,
                    locale = settings.locale,
                    onBack = { nav.popBackStack() },
                    onEdit = { reqId -> nav.navigate(Routes.editRequest(reqId)) },
                    onReopened = { reqId ->
                        nav.navigate(Routes.request(reqId)) { popUpTo(Routes.REQUEST) { inclusive = true } }
                    },
                )
            }
            composable(
                Routes.EDIT_REQUEST,
                arguments = listOf(navArgument("id") { type = NavType.StringType }),
            ) { entry ->
                val id = entry.arguments?.getString("id").orEmpty()
                // Same holder type as the new-request route, but it receives the request id and is
                // keyed by it.
                val vm =
                    rememberHolder(id) {
                        RequestFormStateHolder(api, districts, it, id, user.districtId)
                    }
                // Done only pops back; the detail underneath reloads through its RefreshOnReturn,
                // so no data has to be passed back.
                RequestFormScreen(
                    holder = vm,
                    locale = settings.locale,
                    onBack = { nav.popBackStack() },
                    onSaved = { nav.popBackStack() },
                )
            }
            composable(
                Routes.INVITATION,
                arguments = listOf(navArgument("id") { type = NavType.StringType }),
            ) { entry ->
                val id = entry.arguments?.getString("id").orEmpty()
                // Keyed by the invitation id, like the detail route.
                val vm = rememberHolder(id) { InvitationStateHolder(api, it, id) }
                InvitationScreen(vm = vm, locale = settings.locale, onBack = { nav.popBackStack() })
            }
            composable(Routes.DONOR_FORM) {
                val vm = rememberHolder { DonorFormStateHolder(api, districts, it, user.districtId) }
                // The session holder is refreshed before popping, so the session reloads once the
                // donor form is saved.
                DonorFormScreen(holder = vm, locale = settings.locale, onDone = {
                    session.refresh()
                    nav.popBackStack()
                })
            }
            composable(Routes.PROFILE_EDIT) {
                // The profile form receives both the current user and the session holder.
                val vm = rememberHolder { ProfileFormStateHolder(api, districts, it, user, session::signedIn) }
                ProfileEditScreen(holder = vm, locale = settings.locale, onDone = { nav.popBackStack() })
            }
        }
        // Tab bar floats over the content at the bottom.
        if (onTabs) {
            // Rebuilt on every recomposition while the bar shows, and the third argument sets each
            // tab's badge. Donate gets one when the home state holds at least one invitation, with
            // a null list counting as none. Inbox gets one when unread is above 0, e.g. 2 shows it
            // and 0 hides it.
            val tabs =
                listOf(
                    TabSpec(stringResource(R.string.tab_home), HugeIcon.Home, false),
                    TabSpec(stringResource(R.string.tab_requests), HugeIcon.Blood, false),
                    TabSpec(
                        stringResource(R.string.tab_donate),
                        HugeIcon.HeartHandshake,
                        homeState.invitations.value.orEmpty().isNotEmpty(),
                    ),
                    TabSpec(stringResource(R.string.tab_inbox), HugeIcon.Notification, inboxState.value.unread > 0),
                    TabSpec(stringResource(R.string.tab_profile), HugeIcon.UserCircle, false),
                )
            // onSizeChanged reports pixels, which are converted to dp with the current density,
            // e.g. 168 px at density 3.0 gives 56.dp; that value feeds barHeight and so the inset
            // TabsHost hands to the tabs.
            AnimatedTabBar(
                tabs = tabs,
                selectedIndex = activeTab,
                onSelect = { activeTab = it },
                modifier =
                    Modifier
                        .align(Alignment.BottomCenter)
                        .onSizeChanged { s ->
                            barHeight = with(density) { s.height.toDp() }
                        },
            )
        }
    }
}
/*
 * Helpers for the main tabbed shell. They read and write Compose state, route deep links, refresh
 * the state holder behind the selected tab, and render the screen for a tab with callbacks wired
 * to navigation, session and settings. The selected tab lives in a MutableIntState holding a Tab
 * ordinal. Both refreshing and screen selection map that integer back through Tab.entries, and
 * several callbacks change the tab by writing an ordinal back. All navigation goes through one
 * NavHostController, using Routes helpers for routes that carry an id and Routes constants for the
 * rest.
 */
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

/** The names MainShellTabSync and MainShellOpenLinkAction use for the helpers above and below. */
internal fun mainShellSelected(state: MutableIntState): Int = selectedTabIndex(state)
internal fun mainShellShownTab(state: MutableIntState): Int = selectedTabIndex(state)
internal fun mainShellSetShownTab(state: MutableIntState, index: Int) { state.intValue = index }
internal fun mainShellOpenLink(c: NavHostController, link: DeepLink) = openLink(c, link)
internal fun mainShellRefresh(
    h: HomeStateHolder, r: RequestListStateHolder, d: DonorStateHolder,
    i: InboxStateHolder, tab: Tab,
) = refreshTab(h, r, d, i, tab)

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
private fun TabsContent(
    user: User,
    home: HomeStateHolder, request: RequestListStateHolder, donor: DonorStateHolder,
    inbox: InboxStateHolder, session: SessionStateHolder,
    settings: AppSettings, navController: NavHostController,
    selectedTab: MutableIntState, unread: State<InboxState>,
    tab: Tab, bottomInset: Dp,
) {
    when (tab) {
        // Home's tab shortcuts write the target ordinal into selectedTab instead of navigating.
        // The shell then swaps its content in place, while request, invitation and form actions
        // push routes.
        Tab.Home -> HomeScreen(
            user = user, holder = home, locale = settings.locale,
            hasUnread = unread.value.unread > 0,
            bottomInset = bottomInset,
            actions = HomeActions(
                createRequest = { navController.navigate(Routes.NEW_REQUEST) },
                openRequest = { navController.navigate(Routes.request(it)) },
                openInvitation = { id -> navController.navigate(Routes.invitation(id)) },
                becomeDonor = { navController.navigate(Routes.DONOR_FORM) },
                openInbox = { selectedTab.intValue = Tab.Inbox.ordinal },
                openRequests = { selectedTab.intValue = Tab.Requests.ordinal },
                openDonate = { selectedTab.intValue = Tab.Donate.ordinal },
            ),
        )

        Tab.Requests -> RequestsScreen(
            holder = request,
            locale = settings.locale,
            bottomInset = bottomInset,
            onCreate = { navController.navigate(Routes.NEW_REQUEST) },
            onOpen = { navController.navigate(Routes.request(it)) },
        )

        Tab.Donate -> DonateScreen(
            holder = donor,
            locale = settings.locale,
            contentPadding = bottomInset,
            onRegister = { navController.navigate(Routes.DONOR_FORM) },
            onEditDonor = { navController.navigate(Routes.DONOR_FORM) },
            onOpenInvitation = { navController.navigate(Routes.invitation(it)) },
        )

        // Inbox items carry DeepLinks, so opening one reuses openLink rather than building a route
        // here.
        Tab.Inbox -> InboxScreen(
            holder = inbox,
            padding = bottomInset,
            onOpen = { openLink(navController, it) },
        )

        // districtName is looked up only when the user has a district id. Otherwise ProfileScreen
        // receives null.
        Tab.Profile -> ProfileScreen(
            user = user,
            location = user.districtId?.let { districtName(it, settings.locale) },
            theme = settings.theme,
            contentPadding = bottomInset,
            actions = ProfileActions(
                editProfile = { navController.navigate(Routes.PROFILE_EDIT) },
                donorSettings = { navController.navigate(Routes.DONOR_FORM) },
                setLocale = session::setLocale,
                setTheme = settings.setTheme,
                signOut = session::signOut,
                deleteAccount = session::deleteAccount,
            ),
        )
    }
}

/**
 * Builds a form holder whose work runs in the given scope. It is prefilled with the user's
 * district id, which may be null.
 */
private fun createRequestForm(
    user: User,
    locale: String,
    app: BbnApplication,
    scope: CoroutineScope,
): RequestFormStateHolder = RequestFormStateHolder(
    app.api, app.districts, scope,
    editId = null,
    defaultDistrictId = user.districtId,
)
/*
 * Private composable helpers for the root UI: a host that crossfades between tabs while each keeps
 * its saved state, an effect that reruns an action when the composable returns to composition, and
 * an asynchronous lookup of a district's localized name.
 */
/**
 * Crossfades between tabs while keeping each tab's saveable state,
 * keyed by the tab's name.
 */
@Composable
private fun TabsHost(tab: Tab, bottomInset: Dp, content: @Composable (Tab, Dp) -> Unit) {
    // The holder outlives the animated content, so a returning tab restores state saved under the
    // same name.
    val stateHolder = rememberSaveableStateHolder()
    AnimatedContent(
        targetState = tab,
        transitionSpec = { fadeIn(tween(180)) togetherWith fadeOut(tween(120)) },
        label = "tab",
    ) { tab ->
        stateHolder.SaveableStateProvider(tab.name) {
            content(tab, bottomInset)
        }
    }
}

/**
 * Runs [action] whenever this composable enters composition again,
 * skipping the very first time.
 */
@Composable
private fun RefreshOnReturn(action: () -> Unit) {
    // Being saveable, the flag is restored as true when composition is rebuilt from saved state.
    val afterBoot = androidx.compose.runtime.saveable.rememberSaveable {
        androidx.compose.runtime.mutableStateOf(false)
    }
    LaunchedEffect(Unit) {
        if (afterBoot.value) action() else afterBoot.value = true
    }
}

@Composable
private fun districtName(id: Int, locale: String): String? {
    val app = LocalContext.current.getApp()
    // Keying on id and locale resets the value to null whenever either changes.
    val name = remember(id, locale) { androidx.compose.runtime.mutableStateOf<String?>(null) }
    LaunchedEffect(id, locale) {
        // Any failure, or no matching id, yields null.
        name.value = runCatching {
            app.districts.all().firstOrNull { it.id == id }?.name(locale)
        }.getOrNull()
    }
    // Null until the effect completes.
    return name.value
}

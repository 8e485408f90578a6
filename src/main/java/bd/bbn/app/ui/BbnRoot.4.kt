/*
 * Private composable helpers for the root UI: a host that crossfades between tabs while each keeps
 * its saved state, an effect that reruns an action when the composable returns to composition, and
 * an asynchronous lookup of a district's localized name.
 */
package bd.bbn.app.ui

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveableStateHolder
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import bd.bbn.app.getApp

/**
 * Crossfades between tabs while keeping each tab's saveable state,
 * keyed by the tab's name.
 */
@Composable
private fun TabsHost(tab: Tab, topPadding: Dp, content: @Composable (Tab, Dp) -> Unit) {
    // The holder outlives the animated content, so a returning tab restores state saved under the
    // same name.
    val stateHolder = rememberSaveableStateHolder()
    AnimatedContent(
        targetState = tab,
        transitionSpec = { fadeIn(tween(180)) togetherWith fadeOut(tween(120)) },
        label = "tab",
    ) { tab ->
        stateHolder.SaveableStateProvider(tab.name) {
            content(tab, topPadding)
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
    val names = remember(id, locale) { androidx.compose.runtime.mutableStateOf<String?>(null) }
    LaunchedEffect(id, locale) {
        // Any failure, or no matching id, yields null.
        names.value = runCatching {
            app.districts.all().firstOrNull { it.id == id }?.name(locale)
        }.getOrNull()
    }
    // Null until the effect completes.
    return names.value
}

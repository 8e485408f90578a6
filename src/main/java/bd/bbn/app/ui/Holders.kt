package bd.bbn.app.ui

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.State
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import bd.bbn.app.BbnApplication
import bd.bbn.app.R
import bd.bbn.app.getApp
import bd.bbn.shared.presentation.StateHolder
import bd.bbn.shared.presentation.UiMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import androidx.compose.runtime.LaunchedEffect
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

/**
 * This is a static local, so providing a new value recomposes the whole subtree below the
 * provider.
 */
val LocalSnackbar: ProvidableCompositionLocal<SnackbarHostState> =
    staticCompositionLocalOf { SnackbarHostState() }

/** Keeps one holder, built in [viewModelScope], so its work ends when the model is cleared. */
class HolderViewModel<H : StateHolder<*>>(create: (CoroutineScope) -> H) : ViewModel() {
    val holder: H = create(viewModelScope)
}

/**
 * Returns a holder kept in a ViewModel scoped to the current ViewModelStoreOwner,
 * keyed by the holder type and [key].
 */
@Composable
inline fun <reified H : StateHolder<*>> rememberHolder(
    key: String = "",
    noinline create: BbnApplication.(CoroutineScope) -> H,
): H {
    val app = LocalContext.current.getApp()
    // The key joins the holder's qualified class name with key, so two holder types sharing the
    // same key never share one ViewModel.
    val vm: HolderViewModel<H> = viewModel(
        key = "${H::class.qualifiedName}:$key",
        factory = viewModelFactory {
            // This runs only when no ViewModel exists under the key yet. Later calls, including
            // after a configuration change, reuse the existing holder and ignore their create
            // lambda.
            initializer { HolderViewModel { scope -> create(app, scope) } }
        },
    )
    return vm.holder
}

/** Resolves a UiMessage to localized text for the snackbar. */
@Composable
fun messageText(): (UiMessage) -> String {
    val context = LocalContext.current
    return { m: UiMessage -> when (m) {
        is UiMessage.Text -> m.text
        UiMessage.Offline -> context.getString(R.string.error_offline)
        UiMessage.InvalidPhone -> context.getString(R.string.error_phone)
        UiMessage.Required -> context.getString(R.string.error_required)
    } }
}

/** Collect a holder's state for the composition's lifetime. */
@Composable
fun <S> StateHolder<S>.collect(): State<S> = this.state.collectAsStateWithLifecycle()

/** Shows each message emitted by [holder] in the snackbar from [LocalSnackbar]. */
@Composable
fun MessagesEffect(holder: StateHolder<*>) {
    val snackbar = LocalSnackbar.current
    val text = messageText()
    // Keyed on holder: a different holder cancels this collection and starts a new one.
    LaunchedEffect(holder) {
        // showSnackbar suspends until the snackbar is dismissed, so messages are shown one at a
        // time in emission order. NonCancellable keeps a message said just before the screen
        // leaves (a save that goes back) on the root's snackbar instead of dismissing it.
        holder.messages.collect { message -> withContext(NonCancellable) { snackbar.showSnackbar(text(message)) } }
    }
}

/** [MessagesEffect] called on the holder. */
@JvmName("messagesEffectOf")
@Composable
fun StateHolder<*>.MessagesEffect() = MessagesEffect(this)

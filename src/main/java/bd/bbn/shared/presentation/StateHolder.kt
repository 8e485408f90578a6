package bd.bbn.shared.presentation

import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Base for a feature's screen model. It owns the immutable state and exposes it as a
 * [StateFlow]; all mutation goes through [update] (a CAS loop, so it is safe to call from
 * any thread/coroutine).
 *
 * Subclasses launch work on [scope].
 */
public abstract class StateHolder<S>(initial: S, protected val scope: CoroutineScope) {

    private val mutable = MutableStateFlow(initial)
    public val state: StateFlow<S> = mutable.asStateFlow()

    /** One-shot UI messages. Buffered so a short burst is not lost. */
    private val _messages = MutableSharedFlow<UiMessage>(extraBufferCapacity = 4)
    public val messages: SharedFlow<UiMessage> = _messages.asSharedFlow()

    /**
     * Snapshot only; reading then calling update is not atomic, so derive from the receiver inside
     * update instead.
     */
    protected val current: S get() = mutable.value

    /** Atomically derive the next state from the current one. Safe across threads. */
    protected fun update(transform: (S) -> S) {
        mutable.update(transform)
    }

    /** Emit a plain-text UI message; null or blank text is ignored. */
    protected fun say(message: String?) {
        // tryEmit never suspends; once the four-slot buffer is full with a collector lagging,
        // further messages are dropped, and with no collector at all nothing is kept.
        if (!message.isNullOrBlank()) _messages.tryEmit(UiMessage.Text(message))
    }

    /** Emit a typed UI message. */
    protected fun say(message: UiMessage) {
        _messages.tryEmit(message)
    }

    /**
     * Launch work on [scope]. Exceptions are mapped to a [Failure] and surfaced as a message
     * (unless a custom [onFailure] is given). Control-flow cancellation is rethrown so
     * structured concurrency is not broken.
     */
    protected fun launch(
        onFailure: (Failure) -> Unit = { say(it.message) },
        block: suspend () -> Unit,
    ) {
        scope.launch {
            try {
                block()
            } catch (cancellation: CancellationException) {
                // Rethrown before the general catch, so a cancelled scope stops here instead of
                // reporting the cancellation as a failure message.
                throw cancellation
            } catch (error: Exception) {
                // Any non-cancellation Exception lands here; Errors still propagate to the scope.
                onFailure(Failure.of(error))
            }
        }
    }

    /**
     * Load a field through a [Loadable] slot, handling loading/error uniformly.
     * [read] reads the slot from a state, [write] returns state with that slot replaced.
     */
    protected fun <T : Any> load(
        read: (S) -> Loadable<T>,
        write: (S, Loadable<T>) -> S,
        fetch: suspend () -> T,
    ) {
        // Marks loading and clears the previous failure but keeps the old value, so stale data
        // stays visible while the fetch runs.
        update { write(it, read(it).copy(loading = true, failure = null)) }
        launch(
            onFailure = { failure -> update { write(it, read(it).copy(loading = false, failure = failure)) } },
        ) {
            val value = fetch()
            // A fresh Loadable replaces the slot, which also clears any failure recorded by an
            // earlier attempt.
            update { write(it, Loadable(value = value, loading = false)) }
        }
    }
}

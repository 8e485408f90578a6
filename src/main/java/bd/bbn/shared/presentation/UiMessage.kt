package bd.bbn.shared.presentation

/**
 * A typed UI message. Presentation holders emit one of these instead of holding UI strings;
 * the UI layer resolves it to displayable text.
 */
public sealed interface UiMessage {
    /** Free text that is already final. */
    public data class Text(val text: String) : UiMessage

    // --- Validation ---
    public data object Required : UiMessage
    /**
     * A validation result for the UI layer to resolve to text, not a failure.
     */
    public data object InvalidPhone : UiMessage

    // --- Generic failures ---
    public data object Offline : UiMessage
}

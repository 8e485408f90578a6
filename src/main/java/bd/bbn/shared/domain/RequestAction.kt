package bd.bbn.shared.domain

/**
 * A request action together with the wire value that identifies it.
 */
public enum class RequestAction(public val wire: String) {
    /**
     * The wire strings are matched exactly and case-sensitively, so renaming one changes which
     * inputs parse.
     */
    EDIT("edit"),
    CANCEL("cancel"),
    CLOSE_UNFULFILLED("close_unfulfilled"),
    START_COORDINATION("start_coordination"),
    RECORD_OUTCOME("record_outcome"),
    REOPEN("reopen");

    /**
     * Parsing drops unknown or duplicate wire strings, so ["edit", "edit", "x"] yields {EDIT}, and
     * an empty list yields an empty set.
     */
    public companion object {
        /**
         * Map a list of wire action strings to the matching actions. Unknown
         * keys are skipped.
         */
        public fun parse(values: List<String>): Set<RequestAction> =
            values.mapNotNull { v -> entries.firstOrNull { it.wire == v } }.toSet()
    }
}

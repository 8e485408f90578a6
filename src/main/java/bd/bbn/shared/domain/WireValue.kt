package bd.bbn.shared.domain

/**
 * A closed vocabulary whose values travel over the wire as strings.
 * Each member carries an explicit @SerialName, and `wire` echoes that
 * same text.
 */
interface WireValue {
    val wire: String
}

/*
 * Lists the invitation list buckets, each carrying its wire string through WireValue.
 */
package bd.bbn.shared.domain

/** Invitation filter buckets with their wire values. */
enum class InvitationFilter(override val wire: String) : WireValue {
    PENDING("pending"),
    ACCEPTED("accepted"),
    PAST("past"),
}

/*
 * Route patterns for the main navigation graph, with {id} placeholders, plus builders that
 * substitute a concrete id.
 */
package bd.bbn.app.ui

/** Main-flow routes. */
internal object Routes {
    /** The in-shell bottom-navigation tabs. */
    const val TABS = "tabs"
    const val REQUEST = "request/{id}"
    const val INVITATION = "invitation/{id}"
    const val NEW_REQUEST = "requests/new"
    const val EDIT_REQUEST = "request/{id}/edit"
    const val PROFILE_EDIT = "profile/edit"
    const val DONOR_FORM = "donor/form"

    /**
     * These must match the patterns above: request("42") gives "request/42", which REQUEST
     * matches.
     */
    fun request(id: String) = "request/$id"
    fun invitation(id: String) = "invitation/$id"
    fun editRequest(id: String) = "request/$id/edit"
}

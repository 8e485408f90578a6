/*
 * Groups seven callbacks into one value with data-class equality; only openRequest and
 * openInvitation take an argument, a String.
 */
package bd.bbn.app.ui.home

data class HomeActions(
  val createRequest: () -> Unit,
  val openRequest: (String) -> Unit,
  val openInvitation: (String) -> Unit,
  val becomeDonor: () -> Unit,
  val openInbox: () -> Unit,
  val openRequests: () -> Unit,
  val openDonate: () -> Unit,
)

/*
 * Wraps a DonorStateHolder as a no-argument function that calls its refresh on each invocation.
 */
package bd.bbn.app.ui.donor

import bd.bbn.shared.presentation.DonorStateHolder

internal class DonorRefreshAction(
  private val holder: DonorStateHolder,
) : Function0<Unit> {
  public override fun invoke() {
    holder.refresh()
  }
}

/*
 * Adapts a DonorStateHolder into a one-argument function that passes each given availability
 * unchanged to setAvailability.
 */
package bd.bbn.app.ui.donor

import bd.bbn.shared.domain.DonorAvailability
import bd.bbn.shared.presentation.DonorStateHolder

internal class DonorAvailabilityAction(
  private val holder: DonorStateHolder,
) : Function1<DonorAvailability, Unit> {
  public override fun invoke(availability: DonorAvailability) {
    holder.setAvailability(availability)
  }
}

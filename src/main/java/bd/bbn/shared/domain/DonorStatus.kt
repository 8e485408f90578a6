/*
 * Wraps an optional donor profile; a null profile means not registered.
 */
package bd.bbn.shared.domain

data class DonorStatus(val profile: DonorProfile?) {
    val registered: Boolean get() = profile != null
}

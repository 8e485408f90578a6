package bd.bbn.shared.domain

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Blood groups. [label] is the human form (e.g. `A+`), which is also the serialized name.
 */
@Serializable
enum class BloodGroup(val label: String) {
    @SerialName("A+") A_POS("A+"), @SerialName("A-") A_NEG("A-"), @SerialName("B+") B_POS("B+"), @SerialName("B-") B_NEG("B-"),
    @SerialName("AB+") AB_POS("AB+"), @SerialName("AB-") AB_NEG("AB-"), @SerialName("O+") O_POS("O+"), @SerialName("O-") O_NEG("O-");

    /**
     * Donor blood groups that can safely serve a recipient of this group.
     */
    fun compatibleDonorGroups(): List<BloodGroup> = when (this) {
        // Each list puts the recipient's own group first.
        O_NEG -> listOf(O_NEG)
        O_POS -> listOf(O_POS, O_NEG)
        A_NEG -> listOf(A_NEG, O_NEG)
        A_POS -> listOf(A_POS, A_NEG, O_POS, O_NEG)
        B_NEG -> listOf(B_NEG, O_NEG)
        B_POS -> listOf(B_POS, B_NEG, O_POS, O_NEG)
        AB_NEG -> listOf(AB_NEG, A_NEG, B_NEG, O_NEG)
        // AB+ accepts every group, so this list always holds all eight entries, in declaration
        // order.
        AB_POS -> entries.toList()
    }
}

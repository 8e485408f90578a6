/*
 * Lists the kinds of blood request, each carrying one string used both as its serialized name and
 * as its WireValue.
 */
package bd.bbn.shared.domain

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class RequestType(override val wire: String) : WireValue {
    /**
     * Each SerialName repeats the constructor's wire string, so changing only one of them lets the
     * two diverge.
     */
    @SerialName("self") SELF("self"),
    @SerialName("on_behalf") ON_BEHALF("on_behalf"),
    @SerialName("hospital") HOSPITAL("hospital"),
}

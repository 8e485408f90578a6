package bd.bbn.shared.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

class BbnApi {

  private companion object

  /**
   * Renaming these properties leaves the JSON keys unchanged, because SerialName fixes them.
   */
  @Serializable private data class ReportDonationBody(
    @SerialName("donated_on")    val donatedOn:    String,
    @SerialName("facility_name") val facilityName: String?,
  )

  @Serializable private data class SharePhoneBody(@SerialName("share_phone") val sharePhone: Boolean)
}

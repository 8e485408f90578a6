package bd.bbn.shared.domain

/** Bangladeshi mobile-number handling. */
object BdPhone {
    /**
     * Accepts exactly eleven digits: 01, an operator digit from 3 to 9, then eight more digits.
     */
    private val valid = Regex("^01[3-9]\\d{8}$")

    /**
     * Normalizes user input toward `01XXXXXXXXX`: strips non-digits, drops a `880`
     * country-code prefix, and restores a single missing leading 0. Returns null when
     * the result isn't a valid Bangladeshi mobile number.
     */
    fun normalize(input: String): String? {
        var n = input.filter { it.isDigit() }
        if (n.startsWith("880")) n = n.drop(3)
        // A ten-digit number starting with 1 lost its leading zero, e.g. 1712345678 becomes
        // 01712345678.
        if (n.length == 10 && n.startsWith("1")) n = "0$n"
        return n.takeIf { it.matches(valid) }
    }
}

/*
 * Finds a rupiah amount in notification text. parse tries each pattern in order and returns the
 * first match that normalizes to a positive whole number.
 */
package io.github.bravatro.qrishook.merchant

object AmountParser {
    /**
     * Grouped forms ("Rp1.250.000,00") are tried before a plain run of digits.
     */
    val INDONESIAN_GROUPED_AMOUNT_PATTERNS: List<Regex> = listOf(
        Regex("""(?i)(?:Rp|IDR)\.?\s*([0-9]{1,3}(?:\.[0-9]{3})+(?:,[0-9]{1,2})?)"""),
        Regex("""(?i)(?:Rp|IDR)\.?\s*([0-9][0-9.,]*)"""),
    )

    private val decimalPart = Regex(""",[0-9]{1,2}$""")

    /**
     * "." groups thousands and "," starts the cents, which are dropped: "5.000" gives 5000 and
     * "1.250.000,00" gives 1250000. An unreadable or zero amount gives null.
     */
    fun normalizeIndonesianAmount(raw: String): Long? {
        // trimEnd drops a trailing separator before the cents are cut, so "5.000," gives "5.000"
        // and then 5000.
        val whole = raw.trim().trimEnd('.', ',').replace(decimalPart, "")
        // Remaining commas are dropped too, so "1,250" reads as 1250. A number too long for Long
        // also gives null.
        return whole.replace(".", "").replace(",", "").toLongOrNull()?.takeIf { it > 0 }
    }

    /**
     * Within one pattern, later matches are tried when an earlier one normalizes to null, as "Rp0"
     * does.
     */
    fun parse(text: String, patterns: List<Regex>): Long? =
        patterns.firstNotNullOfOrNull { pattern ->
            pattern.findAll(text).firstNotNullOfOrNull { match -> normalizeIndonesianAmount(match.groupValues[1]) }
        }
}

/*
 * Holds the fixed list of built-in parsers and narrows it to the ids the user picked, keeping list
 * order.
 */
package io.github.bravatro.qrishook.merchant

object MerchantRegistry {
    val builtInParsers: List<MerchantParser> = listOf(
        InterActiveQrisMerchantParser,
        MandiriMerchantParser,
        BcaMerchantParser,
        DanaMerchantParser,
        GopayMerchantParser,
        ShopeePartnerMerchantParser,
        BriMerchantParser,
        BniMerchantParser,
    )

    fun selectedParsers(selectedMerchantIds: Set<String>): List<MerchantParser> {
        // An empty selection means every built-in parser, not none, and ids with no matching
        // parser are ignored.
        if (selectedMerchantIds.isEmpty()) return builtInParsers
        return builtInParsers.filter { parser -> parser.merchantId in selectedMerchantIds }
    }
}

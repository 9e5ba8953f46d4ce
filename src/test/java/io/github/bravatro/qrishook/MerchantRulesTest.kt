/*
 * Checks the merchant rules on hand-built notifications: how Indonesian amounts are normalised,
 * how each parser reads an incoming payment, which outgoing, failed or order texts it refuses, and
 * how the registry picks parsers from a set of ids. Every case builds its input through note,
 * which puts the same text in both text and bigText, so a parser that reads either field sees it.
 */
package io.github.bravatro.qrishook

import io.github.bravatro.qrishook.domain.ObservedNotification
import io.github.bravatro.qrishook.merchant.AmountParser
import io.github.bravatro.qrishook.merchant.BcaMerchantParser
import io.github.bravatro.qrishook.merchant.DanaMerchantParser
import io.github.bravatro.qrishook.merchant.GopayMerchantParser
import io.github.bravatro.qrishook.merchant.MandiriMerchantParser
import io.github.bravatro.qrishook.merchant.MerchantRegistry
import io.github.bravatro.qrishook.merchant.ShopeePartnerMerchantParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class MerchantRulesTest {
    /**
     * postedAtMillis is fixed at 1 because no case here depends on time, and the title stays empty
     * unless a case needs one.
     */
    private fun note(pkg: String, text: String, title: String = "") =
        ObservedNotification(sourcePackage = pkg, sourceApp = pkg, title = title, text = text, bigText = text, postedAtMillis = 1L)

    @Test
    fun indonesianAmountsAreNormalized() {
        assertEquals(5000L, AmountParser.normalizeIndonesianAmount("5.000"))
        // The dot groups thousands and the comma starts the decimals, so "1.250.000,00" must give
        // 1250000 with ",00" dropped.
        assertEquals(1250000L, AmountParser.normalizeIndonesianAmount("1.250.000,00"))
        assertNull(AmountParser.normalizeIndonesianAmount("abc"))
        // A zero amount is expected to give null, the same as unreadable text, so zero never
        // counts as a payment.
        assertNull(AmountParser.normalizeIndonesianAmount("0"))
        // parse finds the amount inside running text using the given pattern list; "Rp 75.000,00",
        // with a space after Rp, must still give 75000.
        assertEquals(75000L, AmountParser.parse("Saldo masuk Rp 75.000,00 hari ini", AmountParser.INDONESIAN_GROUPED_AMOUNT_PATTERNS))
    }

    @Test
    fun parsersReadIncomingPayments() {
        assertEquals(5000L, DanaMerchantParser.parse(note("id.dana", "Rp5.000 diterima DANA Bisnis."))?.payment?.amount)
        val gopay = GopayMerchantParser.parsePaymentInfo(note("com.gojek.gopaymerchant", "Pembayaran QRIS sebesar Rp25.000 berhasil"))
        // This text names no payer, so the expected paymentSource is the fixed "GoPay Merchant".
        assertEquals(25000L to "GoPay Merchant", gopay?.amount to gopay?.paymentSource)
        assertEquals(12500L, ShopeePartnerMerchantParser.parsePaymentInfo(note("com.shopeepay.merchant.id", "Pembayaran Rp12.500 berhasil diterima"))?.amount)
        // The words after "dari" are expected to become the paymentSource.
        assertEquals("Budi Santoso", ShopeePartnerMerchantParser.parsePaymentInfo(note("com.shopeepay.merchant.id", "Rp15.000 diterima dari Budi Santoso"))?.paymentSource)
        val mandiri = MandiriMerchantParser.parsePaymentInfo(note("id.bmri.livin", "Transfer masuk Rp100.000 dari Budi"))
        assertEquals(100000L to "Budi", mandiri?.amount to mandiri?.payerName)
    }

    @Test
    fun expensesFailuresAndOrdersAreRefused() {
        assertNull(MandiriMerchantParser.parsePaymentInfo(note("id.bmri.livin", "Transfer keluar Rp50.000 berhasil")))
        assertNull(DanaMerchantParser.parsePaymentInfo(note("id.dana", "Pembayaran Rp5.000 gagal")))
        assertNull(BcaMerchantParser.parsePaymentInfo(note("com.bca", "Financial diary: belanja Rp20.000 tercatat")))
        // The text "Rp20.000" alone would read as an amount; only the order title makes the Shopee
        // parser return null.
        assertNull(ShopeePartnerMerchantParser.parsePaymentInfo(note("com.shopeepay.merchant.id", "Rp20.000", title = "Pesanan baru #991")))
    }

    @Test
    fun emptySelectionMeansEveryParser() {
        // An empty selection means every built-in parser rather than none, and one id selects
        // exactly one parser.
        assertEquals(MerchantRegistry.builtInParsers, MerchantRegistry.selectedParsers(emptySet()))
        assertEquals(listOf(DanaMerchantParser), MerchantRegistry.selectedParsers(setOf("dana_merchant")))
    }
}

package com.dranotix.tickets.resale

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatSpinner
import com.belravel.nba.mobile.AppTest
import com.dranotix.presencesdk.PresenceStandIns
import com.dranotix.presencesdk.login.ConfigManager
import com.dranotix.presencesdk.login.TMLoginApi
import com.dranotix.presencesdk.login.TokenManager
import com.dranotix.presencesdk.util.Either
import com.dranotix.tickets.R
import com.dranotix.tickets.TmxGlobalConstants
import com.dranotix.tickets.eventlist.TmxEventListModel.EventInfo
import com.dranotix.tickets.resale.TmxResaleConfirmationView.PaymentFlow
import com.dranotix.tickets.resale.TmxSetupPaymentAccountView.PaymentType
import com.dranotix.tickets.resale.fanwallet.FanWalletJsInterface
import com.dranotix.tickets.resale.posting.PostingPolicyCache
import com.dranotix.tickets.resale.posting.PostingPolicyRepoImpl
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.lang.reflect.Proxy
import java.net.URI

/** The fan wallet and the bank account form of the tickets SDK, against the presence sign-in and resale stand-ins. */
class TicketsResaleTest : AppTest() {
    @get:Rule
    val standIns = PresenceStandIns()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A singleton shared by every test, so tests clear it with setPostingPolicyHost(null) before
     * relying on what it holds.
     */
    private val cache = PostingPolicyCache.getInstance()

    /**
     * Fetches and saves the host's config, then logs in with a password chosen by the email's
     * prefix; login returns null on success.
     */
    private fun signIn(hostKey: String = "belravel.sdk.b3lr4v", team: String = "Belravel Knights", email: String = "jordan@example.com") =
        runBlocking {
            val config = TMLoginApi.config(hostKey, team, hostKey.startsWith("belravel")) as Either.Right
            ConfigManager.getInstance(app).save(hostKey, config.value, true, true)
            assertNull(TMLoginApi.login(app, email, if (email.startsWith("jordan")) "courtside" else "copperbox"))
        }

    /** The service's posting policies, fetched anew into the cache. */
    private fun hostPolicy(): TmxResalePostingPolicyHostResponseBody.HostPostingPolicy {
        // Clearing first makes the wait below see fresh data from the service, not a stale cached
        // list.
        cache.setPostingPolicyHost(null)
        PostingPolicyRepoImpl(app).refreshPostingPolicies()
        waitFor { cache.postingPolicyHost.isNotEmpty() }
        return cache.postingPolicyHost[0]
    }

    private fun wallet(flow: PaymentFlow, country: String): ActivityController<FanWalletView> = Robolectric.buildActivity(
        FanWalletView::class.java, Intent(app, FanWalletView::class.java).putExtra("payment_flow_key", flow)
            .putExtra("selected_event", EventInfo(country)).putExtra(FanWalletView.FAN_WALLET_PAGE_TITLE, "Payment")
    ).setup()

    /**
     * Waits until the wallet's web view has loaded, then returns that URL.
     */
    private fun FanWalletView.page(): String {
        val web = shadowOf(findViewById<WebView>(R.id.fan_wallet_web_view))
        waitFor { web.lastLoadedUrl != null }
        return web.lastLoadedUrl
    }

    /** The items the wallet page (from the stand-in) offers, as its script hands them to the app. */
    private fun items(page: String): List<JsonObject> {
        val html = URI(page).toURL().readText()
        return JsonParser.parseString(Regex("var items = (.*);").find(html)!!.groupValues[1]).asJsonArray.map { it.asJsonObject }
    }

    private fun lastFour(item: JsonObject) = item["fundingInfo"].asJsonObject["lastFour"].asString

    /** What the page's script passes to window.Android when the app asks for the selected item. */
    private fun FanWalletView.pageReturns(item: JsonObject?) =
        (shadowOf(findViewById<WebView>(R.id.fan_wallet_web_view)).getJavascriptInterface("Android") as FanWalletJsInterface)
            .onGettingResult((item != null).toString(), item.toString())

    /**
     * Waits for the screen to finish, and insists it finished with RESULT_OK before handing back
     * its result.
     */
    private fun FanWalletView.result(): Intent {
        waitFor { isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(this).resultCode)
        return shadowOf(this).resultIntent
    }

    @Test
    fun theFanWalletOpensWithItsTokenAndSavesTheChosenCardAsTheRefundCard() {
        signIn()
        hostPolicy()
        val screen = wallet(PaymentFlow.REFUND, "US").get()
        val page = screen.page()

        // The launch data travels as JSON in the qprops query parameter.
        assertTrue(page.startsWith(TmxGlobalConstants.FAN_WALLET_BASE_URL + "?qprops="))
        val props = JsonParser.parseString(Uri.parse(page).getQueryParameter("qprops")).asJsonObject
        assertEquals(TokenManager.getInstance(app).getAccessToken(TMLoginApi.BackendName.HOST), props["accessToken"].asString)
        // The refund flow asks only for credit cards, from the US or Canada.
        assertEquals("""{"allowedFundingSources":["creditcard"],"supportedCountries":["US","CA"]}""", props["filters"].toString())
        assertTrue(props["flags"].asJsonObject["preselectClawbackCard"].asBoolean)
        val items = items(page)
        assertEquals(listOf("4242", "4444"), items.map(::lastFour))

        screen.pageReturns(items[1])
        val result = screen.result()
        // The result text is the card brand, three asterisks and the last four digits.
        assertEquals("mastercard***4444", result.getStringExtra("refund_account_last_digits_key"))
        assertEquals("C-102", result.getStringExtra(FanWalletView.CLAWBACK_WALLET_ID))
        // Choosing card C-102 makes it the refund account on the service, and the refetched policy
        // marks only the second card as clawback.
        assertEquals("C-102", hostPolicy().mRefundAccount.mId)
        assertEquals(listOf(false, true), cache.postingPolicyHost[0].mCreditCards.map { it.mIsClawback })
    }

    @Test
    fun aWalletCardTheCachedPolicyLacksIsNotSavedAsTheRefundCard() {
        signIn()
        // The cache is emptied and not refetched, so it holds no cards when the choice comes back.
        cache.setPostingPolicyHost(null)
        val screen = wallet(PaymentFlow.REFUND, "US").get()
        screen.pageReturns(items(screen.page())[1])
        // With no cached card to match, the result carries empty last digits and the service keeps
        // C-101.
        assertEquals("", screen.result().getStringExtra("refund_account_last_digits_key"))
        assertEquals("C-101", hostPolicy().mRefundAccount.mId)
    }

    @Test
    fun theAccountAddedOnThePayoutScreenComesBackWhenThereWasNone() {
        // No Archtics policy is cached, so the presenter starts with no account.
        cache.setPostingPolicyArchtics(null)
        var result = ""
        val presenter = PayoutMethodPresenter(PaymentMethodModel(null))
        // The proxy stands in for the view: only setDialogResult records its arguments, and the
        // lambda returns null for every call.
        presenter.setView(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(PayoutMethodContract.View::class.java)) { _, method, args ->
            if (method.name == "setDialogResult") result = args.joinToString(); null
        } as PayoutMethodContract.View)
        presenter.updateAccounts("***6789", PaymentType.ACH)
        presenter.onBackPressed()
        // Back after adding reports true, null, the masked number and the type.
        assertEquals("true, null, ***6789, ACH", result)
    }

    /**
     * The host flag chooses which policy the form edits, the edit flag opens it with the saved
     * account, and the resale extra names the tickets.
     */
    private fun form(host: Boolean = true, edit: Boolean = false): ActivityController<TmxSetupPaymentAccountView> = Robolectric.buildActivity(
        TmxSetupPaymentAccountView::class.java, Intent(app, TmxSetupPaymentAccountView::class.java)
            .putExtra("is_host_event", host).putExtra("bank_account_view_action_edit", edit).putExtra("resale_tickets", "resale_tickets_H-1001")
    ).setup()

    private fun Activity.field(id: Int) = findViewById<EditText>(id)

    /**
     * Spinner position 1 is savings and 0 is checking; the same button submits both adding and
     * editing.
     */
    private fun Activity.fill(account: String, routing: String, name: String = "Jordan Avery", savings: Boolean = false) {
        field(R.id.tickets_tiet_bank_account_number).setText(account)
        field(R.id.tickets_tiet_routing_number).setText(routing)
        field(R.id.tickets_tiet_account_holder_name).setText(name)
        findViewById<AppCompatSpinner>(R.id.tickets_spn_account_type).setSelection(if (savings) 1 else 0)
        findViewById<Button>(R.id.tickets_btn_add_bank_account).performClick()
    }

    @Test
    fun aBankAccountIsAddedEncryptedThenEditedAndRemoved() {
        signIn()
        hostPolicy()
        val add = form().get()
        // The space in the account number is ignored: the last four digits are 6789.
        add.fill("0001 23456789", "021000021", savings = true)
        val added = shadowOf(add).run { waitFor { add.isFinishing }; resultIntent }
        assertEquals("***6789", added.getStringExtra("deposit_account_last_digits_key"))
        assertEquals(PaymentType.ACH, added.getSerializableExtra("deposit_account_type_key"))
        waitFor { cache.postingPolicyHost[0].mDepositBankAccount != null }
        // The service stores the last four, the routing number, the holder's name split into first
        // and last, and the account type.
        assertEquals("6789 021000021 Jordan Avery savings", hostPolicy().mDepositBankAccount.run { "$mLastFour $mRouting $mFirstName $mLastName $mAccountType" })
        val wallet = wallet(PaymentFlow.DEPOSIT, "US").get()
        val offered = items(wallet.page())
        // The deposit wallet now offers the new account after the debit card ending 1881.
        assertEquals(listOf("1881", "6789"), offered.map(::lastFour))
        wallet.pageReturns(offered[1])
        assertEquals(PaymentType.ACH, wallet.result().getSerializableExtra("deposit_account_type_key"))

        val edit = form(edit = true).get()
        // In edit mode the number is masked, and routing and type stay locked until the edit
        // button is pressed.
        assertEquals("•••• 6789", edit.field(R.id.tickets_tiet_bank_account_number).text.toString())
        assertFalse(edit.field(R.id.tickets_tiet_routing_number).isEnabled)
        assertFalse(edit.findViewById<AppCompatSpinner>(R.id.tickets_spn_account_type).isEnabled)
        edit.findViewById<Button>(R.id.tickets_btn_payment_edit).performClick()
        // A three-word holder name with a double space is stored as its first and last words only,
        // and the type goes back to checking.
        edit.fill("987654321", "011000015", "Jordan  Q Avery")
        waitFor { edit.isFinishing }
        assertEquals("***4321", shadowOf(edit).resultIntent.getStringExtra("deposit_account_last_digits_key"))
        waitFor { cache.postingPolicyHost[0].mDepositBankAccount.mLastFour == "4321" }
        assertEquals("011000015 Jordan Avery checking", hostPolicy().mDepositBankAccount.run { "$mRouting $mFirstName $mLastName $mAccountType" })

        val remove = form(edit = true).get()
        val button = remove.findViewById<Button>(R.id.tickets_btn_add_bank_account)
        // Opened again in edit mode, the main button now removes the account, after a confirmation
        // dialog.
        assertEquals("Remove account", button.text.toString())
        button.performClick()
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { remove.isFinishing }
        // Removal gives empty last digits, and the service's deposit account becomes null.
        assertEquals("", shadowOf(remove).resultIntent.getStringExtra("deposit_account_last_digits_key"))
        waitFor { cache.postingPolicyHost[0].mDepositBankAccount == null }
        assertNull(hostPolicy().mDepositBankAccount)
    }

    @Test
    fun aRoutingNumberTheServiceRefusesIsMarkedOnItsField() {
        signIn()
        // A nine-digit number the service refuses and an eight-digit one both get the same
        // treatment.
        for (routing in listOf("021000022", "02100002")) {
            val screen = form().get()
            screen.fill("123456789", routing)
            val field = screen.field(R.id.tickets_tiet_routing_number)
            // A refused number is cleared, its hint is replaced by the error and tinted red, and
            // the form stays open.
            waitFor { field.hint?.toString() == "Invalid routing number" }
            assertEquals("", field.text.toString())
            assertEquals(Color.RED, field.currentHintTextColor)
            assertFalse(screen.isFinishing)
        }
        // Neither attempt stored an account.
        assertNull(hostPolicy().mDepositBankAccount)
    }

    @Test
    fun theDepositWalletOffersTheEventCountrysAccountsAndAnEmptyOneRemovesTheAccount() {
        signIn()
        val us = wallet(PaymentFlow.DEPOSIT, "US").get()
        val page = us.page()
        // For a deposit the filters allow debit cards and bank accounts from the US only.
        assertEquals("""{"allowedFundingSources":["debitcard","ach"],"supportedCountries":["US"]}""",
            JsonParser.parseString(Uri.parse(page).getQueryParameter("qprops")).asJsonObject["filters"].toString())
        val items = items(page)
        assertEquals(listOf("1881"), items.map(::lastFour))
        us.pageReturns(items[0])
        // The result gives the masked last four and the funding type, here ***1881 and DEBITCARD.
        assertEquals("***1881 DEBITCARD", us.result().run { "${getStringExtra("deposit_account_last_digits_key")} ${getSerializableExtra("deposit_account_type_key")}" })

        val canada = wallet(PaymentFlow.DEPOSIT, "CA").get()
        assertEquals(emptyList<JsonObject>(), items(canada.page()))
        canada.pageReturns(null)
        // Returning no item gives empty deposit and refund digits.
        assertEquals(listOf("", ""), canada.result().run { listOf(getStringExtra("deposit_account_last_digits_key"), getStringExtra("refund_account_last_digits_key")) })
    }

    @Test
    fun theRefundCardAlreadyChosenComesBackAsItIsAndNoWalletTokenShowsTheError() {
        signIn()
        hostPolicy()
        val screen = wallet(PaymentFlow.REFUND, "US").get()
        screen.pageReturns(items(screen.page())[0])
        // Choosing the card that is already the refund account returns it and leaves C-101
        // unchanged.
        assertEquals("visa***4242", screen.result().getStringExtra("refund_account_last_digits_key"))
        assertEquals("C-101", hostPolicy().mRefundAccount.mId)

        // Without a host token, the wallet cannot open and shows this error dialog; its button
        // finishes the screen.
        runBlocking { TMLoginApi.logout(app) }
        val signedOut = wallet(PaymentFlow.REFUND, "US").get()
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Your wallet could not be opened. Please try again later.", dialog.findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { signedOut.isFinishing }
    }

    @Test
    fun theFormChecksItsFieldsAndAnUnreachableServiceGivesTheFailureMessage() {
        signIn()
        val screen = form().get()
        // Each empty field gets its own hint.
        screen.fill("", "", "")
        assertEquals(listOf("Enter the account number", "Enter the routing number", "Enter the account holder's name"),
            listOf(R.id.tickets_tiet_bank_account_number, R.id.tickets_tiet_routing_number, R.id.tickets_tiet_account_holder_name)
                .map { screen.field(it).hint.toString() })
        // A three-digit account number is refused with an error on its field.
        screen.fill("123", "021000021")
        assertEquals("An account number has at least 4 digits", screen.field(R.id.tickets_tiet_bank_account_number).error.toString())

        val service = System.getProperty("belravel.tickets_resale_url")
        // Points the service at a local port that takes no connection; the finally block puts the
        // old URL back.
        System.setProperty("belravel.tickets_resale_url", "http://127.0.0.1:9/")
        try {
            screen.fill("123456789", "021000021")
            waitFor { ShadowToast.getTextOfLatestToast() != null }
        } finally {
            System.setProperty("belravel.tickets_resale_url", service)
        }
        // The failure toast appears, the form stays open and nothing is saved.
        assertEquals("Something went wrong. Please try again.", ShadowToast.getTextOfLatestToast())
        assertFalse(screen.isFinishing)
        assertNull(hostPolicy().mDepositBankAccount)
    }

    @Test
    fun theArchticsAccountIsShownForEditOnlyAndEditedThere() {
        signIn()
        // This test waits for the Archtics policies, not the host ones.
        PostingPolicyRepoImpl(app).refreshPostingPolicies()
        waitFor { cache.postingPolicyArchtics.isNotEmpty() }
        val screen = form(host = false, edit = true).get()
        assertEquals("•••• 6789", screen.field(R.id.tickets_tiet_bank_account_number).text.toString())
        // An Archtics account can only be edited here: the add button is hidden.
        assertFalse(screen.findViewById<Button>(R.id.tickets_btn_add_bank_account).isShown)
        screen.findViewById<Button>(R.id.tickets_btn_payment_edit).performClick()
        screen.fill("55501234", "011000015", "Jordan Avery", savings = true)
        waitFor { screen.isFinishing }
        // The result carries the last four digits of 55501234.
        assertEquals("***1234", shadowOf(screen).resultIntent.getStringExtra("deposit_account_last_digits_key"))
        // The Archtics cache entry itself is updated, so the test reads the cache without fetching
        // again.
        waitFor { cache.postingPolicyArchtics[0].mDepositAccount.mLastDigits == "1234" }
        assertEquals("011000015 savings", cache.postingPolicyArchtics[0].mDepositAccount.run { "$mRouting $mAccountType" })
    }
}

/*
 * Runs as a callable object that lets the user pick one resale-eligible order and then opens that
 * order's sell page. invoke filters the orders and shows SelectOrdersDialogView with the remaining
 * ones. The chosen order is passed to processResellByOrderId, which builds the sell URL and
 * launches the cookie web view through the launcher.
 */
package com.dranotix.tickets.event_tickets

import android.content.Context
import android.content.Intent

import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentManager

import com.dranotix.tickets.login.ConfigManager

internal class ResellUSModuleManager(
  private val context: Context,
  private val childFragmentManager: FragmentManager,
  private val orderDataList: ArrayList<OrderData>,
  private val configManager: ConfigManager,
  private val locale: String,
  private val eventId: String,
  private val intentActivityResultLauncher: ActivityResultLauncher<Intent>
) {

  /**
   * Built once, on first use, from the locale fixed at construction.
   */
  private val mobileParameters: String by lazy { "?f_app=true&consent_categories=all&consent_vendors=all&client_platform=android&language=$locale" }

  operator fun invoke() {
    orderDataList.filterByResaleElegible().apply {
      // Inside apply, this is the filtered list, and it is copied into a new ArrayList for the
      // dialog.
      val dialog = SelectOrdersDialogView.newInstance(ArrayList(this))
      dialog.show(childFragmentManager, "SelectOrdersDialogView")
      dialog.setListener(object : SelectOrdersDialogView.OrderSelectorListener {
        override fun select(orderData: OrderData) {
          processResellByOrderId(orderData)
        }
      })
    }
  }

  private fun processResellByOrderId(orderData: OrderData) {
    // When the order or its encodedOrderId is null, nothing is launched and no error is reported.
    orderData.order?.apply {
      encodedOrderId?.let { encodedOrderId ->
        val domain = if (configManager.isCanada) ".ticketmaster.ca" else ".dranotix.com"
        val redirectionURL = "https://my$domain" + "/order/$encodedOrderId" + "/sell" + mobileParameters
        val intent = TransferSellOrdersWebView.openWebWithCookie(context, domain, redirectionURL, "SOTC", eventId)
        intentActivityResultLauncher.launch(intent)
      }
    }
  }
}

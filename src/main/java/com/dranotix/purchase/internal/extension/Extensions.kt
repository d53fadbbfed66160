package com.dranotix.purchase.internal.extension

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.ConsoleMessage
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment

/**
 * This returns false for a null message as well as for any level other than ERROR.
 */
internal fun ConsoleMessage?.isError(): Boolean = this?.messageLevel() == ConsoleMessage.MessageLevel.ERROR

/** A view intent with the Custom Tabs session extra, which browsers that support it show as a Custom Tab. */
internal fun Fragment.openInCustomTabs(url: String) = startActivity(
    Intent(Intent.ACTION_VIEW, Uri.parse(url)).putExtras(Bundle().apply { putBinder("android.support.customtabs.extra.SESSION", null) })
)

/**
 * GONE rather than INVISIBLE, so a hidden view takes up no space.
 */
internal fun View.setVisibility(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

/** Built, not shown; the message gets the error text on a second line when there is one. */
internal fun Fragment.showErrorDialog(
    titleResource: Int,
    messageResource: Int,
    positiveTextResource: Int,
    errorMessage: String? = null,
    positiveClickListener: (DialogInterface, Int) -> Unit
): AlertDialog = AlertDialog.Builder(requireContext())
    .setTitle(titleResource)
    .setMessage(listOfNotNull(getString(messageResource), errorMessage).joinToString("\n"))
    .setPositiveButton(positiveTextResource, positiveClickListener)
    .setCancelable(false)
    .create()

/**
 * Like showErrorDialog, this returns the dialog without showing it. Unlike that one, it stays
 * cancelable by back or an outside touch.
 */
internal fun Fragment.showWarningDialog(
    titleString: Int,
    buttonString: Int,
    buttonCancelString: Int,
    positiveCallback: (DialogInterface, Int) -> Unit,
    negativeCallback: (DialogInterface, Int) -> Unit
): AlertDialog = AlertDialog.Builder(requireContext())
    .setTitle(titleString)
    .setPositiveButton(buttonString, positiveCallback)
    .setNegativeButton(buttonCancelString, negativeCallback)
    .create()

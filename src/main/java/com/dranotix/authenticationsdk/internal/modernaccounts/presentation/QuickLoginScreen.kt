/*
 * Draws the pre-sign-in prompt: a title naming the client, an optional body text, and two buttons
 * that hand control back to the caller. One button passes the learn-more address and the other
 * proceeds.
 */
package com.dranotix.authenticationsdk.internal.modernaccounts.presentation

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.dranotix.authenticationsdk.R

/** The pre-screen: who asks for the sign-in, and (with a team account) what signing in links. */
@Composable
internal fun QuickLoginScreen(clientName: String, showBodyMessage: Boolean, onLearnMoreClick: (String) -> Unit, onProceedClick: () -> Unit) {
    // The address is resolved here so the button can pass it to the caller, which decides how to
    // open it.
    val learnMoreUrl = stringResource(R.string.learn_more_url)
    Column(Modifier.padding(24.dp)) {
        Text(stringResource(R.string.quick_login_title_txt, clientName))
        if (showBodyMessage) Text(stringResource(R.string.quick_login_body_txt))
        TextButton(onClick = { onLearnMoreClick(learnMoreUrl) }) { Text(stringResource(R.string.learn_more_txt)) }
        TextButton(onClick = onProceedClick) { Text(stringResource(R.string.proceed_txt)) }
    }
}

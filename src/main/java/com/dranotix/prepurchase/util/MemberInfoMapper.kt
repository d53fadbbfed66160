/*
 * Builds a MemberInfo from a TMMemberInfo and a token, turning each null field into an empty
 * string.
 */
package com.dranotix.prepurchase.util

import com.dranotix.authenticationsdk.TMMemberInfo
import com.dranotix.discoveryapi.models.MemberInfo

internal fun TMMemberInfo.toMemberInfo(token: String) = MemberInfo(
    eMail.orEmpty(), firstName.orEmpty(), lastName.orEmpty(), memberId.orEmpty(), hmacId.orEmpty(), token, "", countryCode.orEmpty()
)

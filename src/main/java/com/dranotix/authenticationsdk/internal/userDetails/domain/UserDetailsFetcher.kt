/*
 * Declares a suspending lookup of one member's details by id, returning either an Error or the
 * member info.
 */
package com.dranotix.authenticationsdk.internal.userDetails.domain

import com.dranotix.authenticationsdk.Either
import com.dranotix.authenticationsdk.Error
import com.dranotix.authenticationsdk.TMMemberInfo

internal interface UserDetailsFetcher {
    suspend fun fetch(memberId: String): Either<Error, TMMemberInfo>
}

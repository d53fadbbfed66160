package com.dranotix.tickets.login

import android.content.Context
import com.dranotix.presencesdk.login.TMLoginApi.BackendName
import com.dranotix.presencesdk.login.UserInfoManager as PresenceUserInfoManager

/** The member the presence SDK signed in: the host one, else the Archtics one. */
class UserInfoManager private constructor(private val members: PresenceUserInfoManager) {
    /**
     * Read from storage on each access. Null when neither backend has a stored member.
     */
    val memberId: String?
        get() = (members.getMemberInfoFromStorage(BackendName.HOST) ?: members.getMemberInfoFromStorage(BackendName.ARCHTICS))?.memberId

    companion object {
        @JvmStatic
        fun getInstance(context: Context) = UserInfoManager(PresenceUserInfoManager.getInstance(context))
    }
}

/*
 * Shared value types of the sign-in library: backend and flow enums, a token wrapper, an error and
 * a two-case result, member details decoded by Gson, and two Parcelable carriers. Each carrier
 * writes its fields in a fixed order and reads them back in that same order.
 */
package com.dranotix.authenticationsdk

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * The constant names form part of the token store's keys, so renaming one hides the tokens already
 * saved under it.
 */
enum class AuthSource { HOST, ARCHTICS, MFX, SPORTXR }

enum class LoginFlow { ModernAccounts }

class AuthToken(val accessToken: String?)

data class Error(val code: Int = 0, val message: String = "")

/**
 * Error holds the left value and Data holds the right; Nothing on the other side lets each case
 * fit any Either with a matching type.
 */
sealed class Either<out L, out R> {
    data class Error<out L>(val error: L) : Either<L, Nothing>()
    data class Data<out R>(val data: R) : Either<Nothing, R>()
}

data class TMMemberInfo(
    val memberId: String? = null,
    val hmacId: String? = null,
    val firstName: String? = null,
    val lastName: String? = null,
    @SerializedName("email") val eMail: String? = null,
    val countryCode: String? = null
)

class AccessTokenData(
    val archticsAccessToken: String? = null,
    private val hostAccessToken: String? = null,
    val mfxAccessToken: String? = null
) : Parcelable {
    /**
     * Gives an empty string in place of a missing host token.
     */
    fun getHostAccessToken(): String = hostAccessToken.orEmpty()

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) =
        listOf(archticsAccessToken, hostAccessToken, mfxAccessToken).forEach(out::writeString)

    companion object CREATOR : Parcelable.Creator<AccessTokenData> {
        override fun createFromParcel(p: Parcel) = AccessTokenData(p.readString(), p.readString(), p.readString())
        override fun newArray(size: Int) = arrayOfNulls<AccessTokenData>(size)
    }
}

class Base(val loginFlow: LoginFlow, val localeString: String? = null, val quickLoginDisabled: Boolean = false) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(loginFlow.name)
        out.writeString(localeString)
        out.writeInt(if (quickLoginDisabled) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<Base> {
        /**
         * Reads in write order; valueOf throws for a name that is not in LoginFlow, and only the
         * int 1 maps back to true.
         */
        override fun createFromParcel(p: Parcel) = Base(LoginFlow.valueOf(p.readString()!!), p.readString(), p.readInt() == 1)
        override fun newArray(size: Int) = arrayOfNulls<Base>(size)
    }
}

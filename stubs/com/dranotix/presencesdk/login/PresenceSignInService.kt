package com.dranotix.presencesdk.login

import com.dranotix.presencesdk.StandInServer
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import java.util.UUID

/**
 * Stands in for the sign-in service the Presence SDK (com.dranotix.presencesdk.login) uses: checks a team's
 * configuration, signs a user in with the credentials given and issues a per-backend access token (HOST, ARCHTICS),
 * revokes tokens, and serves the forgot-password and sign-up pages. Teams and accounts come from accounts.json.
 */
class PresenceSignInService(
    data: File = File(System.getProperty("belravel.stubs", "stubs"), "com/dranotix/presencesdk/login/accounts.json"),
    port: Int = 0
) : StandInServer(port) {
    private val root = JsonParser.parseString(data.readText()).asJsonObject
    private val teams = root.getAsJsonArray("teams").map { it.asJsonObject }
    private val accounts = root.getAsJsonArray("accounts").map { it.asJsonObject }.toMutableList()
    private val tokens = HashMap<String, Pair<String, String>>()

    /** The member a live token of that backend was issued to. */
    fun memberOf(token: String?, backend: String): String? =
        synchronized(this) { tokens[token]?.takeIf { it.second == backend }?.first }

    override fun answer(request: Request): Answer = when {
        request.path.startsWith("/config/") -> config(request.path.removePrefix("/config/"), request.query)
        request.method == "POST" && request.path == "/token" -> token(request.json())
        request.method == "POST" && request.path == "/revoke" -> {
            tokens.remove(request.headers.getFirst("Authorization")?.removePrefix("Bearer "))
            Answer(200, "{}")
        }
        request.path == "/forgot-password" -> forgotPassword(request.query)
        request.path == "/signup" -> signUp(request)
        else -> error(404, "Not found")
    }

    private fun team(hostKey: String?) = teams.find { it["hostKey"].asString == hostKey }

    private fun config(hostKey: String, query: Map<String, String>): Answer {
        val team = team(hostKey) ?: return error(404, "Unknown host key $hostKey")
        val name = team["teamName"].asString
        if (!name.equals(query["teamName"], ignoreCase = true)) return error(403, "Host key $hostKey is not for team ${query["teamName"]}")
        val newAccountManager = team["accountManager"].asString == "new"
        if (newAccountManager != query["newAccountManager"].toBoolean()) {
            return error(409, "$name uses the ${if (newAccountManager) "new" else "classic"} Account Manager")
        }
        return Answer(200, JsonObject().apply {
            addProperty("teamName", name)
            add("locale", team["locale"])
            add("region", team["region"])
            add("backends", team["backends"])
        }.toString())
    }

    private fun token(body: JsonObject): Answer {
        val team = team(body["hostKey"]?.asString) ?: return error(401, "Unknown host key")
        val backend = body["backend"].asString
        if (team["backends"].asJsonArray.none { it.asString == backend }) return error(400, "${team["teamName"].asString} has no $backend accounts")
        val account = accounts.find {
            it["team"].asString == team["hostKey"].asString && it["email"].asString.equals(body["email"].asString, ignoreCase = true) &&
                it["password"].asString == body["password"].asString
        } ?: return error(401, "Wrong email or password")
        val token = UUID.randomUUID().toString()
        tokens[token] = account["memberId"].asString to backend
        return Answer(200, JsonObject().apply {
            addProperty("accessToken", token)
            add("member", JsonObject().apply {
                for (field in listOf("memberId", "firstName", "lastName", "email")) add(field, account[field])
            })
        }.toString())
    }

    private fun forgotPassword(query: Map<String, String>): Answer {
        val team = team(query["hostKey"]) ?: return html(404, "Unknown team")
        val email = query["email"].orEmpty()
        val known = accounts.any { it["team"].asString == query["hostKey"] && it["email"].asString.equals(email, ignoreCase = true) }
        return html(200, "Reset your ${team["teamName"].asString} password",
            if (known) "We sent a link to reset your password to $email." else "No ${team["teamName"].asString} account uses \"$email\".")
    }

    /** GET: the form; POST: a new account, unless one already uses the email. */
    private fun signUp(request: Request): Answer {
        val hostKey = request.query["hostKey"]
        val team = team(hostKey) ?: return html(404, "Unknown team")
        val title = "Create your ${team["teamName"].asString} account"
        if (request.method != "POST") return Answer(200, html(200, title).body.replace("</body>",
            "<form method=\"post\">" + listOf("email", "password", "firstName", "lastName")
                .joinToString("") { "<input name=\"$it\" placeholder=\"$it\">" } + "<button>Create</button></form></body>"), "text/html")
        val form = request.form()
        val email = form["email"].orEmpty()
        if (email.isEmpty() || form["password"].isNullOrEmpty()) return html(400, title, "Email and password are needed.")
        if (accounts.any { it["team"].asString == hostKey && it["email"].asString.equals(email, ignoreCase = true) }) {
            return html(409, title, "An account already uses $email.")
        }
        accounts += JsonObject().apply {
            addProperty("team", hostKey)
            addProperty("memberId", "M-" + UUID.randomUUID().toString().take(8))
            for (field in listOf("email", "password", "firstName", "lastName")) addProperty(field, form[field].orEmpty())
        }
        return html(200, title, "Your account is ready: sign in with $email.")
    }
}

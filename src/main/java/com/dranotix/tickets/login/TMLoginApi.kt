package com.dranotix.tickets.login

/**
 * BackendName entries must equal the presence SDK's names, as TokenManager converts by name.
 */
object TMLoginApi {
    /** The backends a user signs in to, as the presence SDK names them. */
    enum class BackendName { HOST, ARCHTICS }
}

/*
 * Chooses which ticket-loading repository to use from the event type and the configured region.
 * Each variant gets a Retrofit service that it builds from the Retrofit passed in. Host events use
 * HostTicketsFetcherRepository when the config is UK or MX and OneByOneHostTicketsFetcherRepo
 * otherwise. Non-host events always use ArchticsTicketsFetcherRepository.
 */
package com.dranotix.presencesdk.event_tickets

import com.dranotix.presencesdk.eventlist.TmxEventListModel
import com.dranotix.presencesdk.login.ConfigManager
import com.dranotix.presencesdk.util.Either
import kotlinx.coroutines.CoroutineScope
import retrofit2.Retrofit

interface TicketsFetcherRepository {
    /**
     * isNfcSupported defaults to false, so callers that leave it out fetch as if NFC were
     * unavailable.
     */
    suspend fun fetchTickets(
        eventInfo: TmxEventListModel.EventInfo,
        isNfcSupported: Boolean = false,
        coroutineScope: CoroutineScope
    ): Either<String, TmxEventTicketsResponseBody>

    class Factory(private val configManager: ConfigManager) {
        fun create(
            eventInfo: TmxEventListModel.EventInfo,
            retrofit: Retrofit
        ): TicketsFetcherRepository {
            return if (eventInfo.mIsHostEvent) createForHost(retrofit)
            else createForArchtics(retrofit)
        }

        private fun createForHost(retrofit: Retrofit): TicketsFetcherRepository {
            val service = retrofit.create(HostTicketsFetcherRepository.Service::class.java)
            // Only the UK and MX regions get the plain host repository, and all other regions fall
            // through to the one-by-one variant, though both wrap the same service type.
            return if (configManager.isUk() || configManager.isMx()) {
                HostTicketsFetcherRepository(service)
            } else {
                OneByOneHostTicketsFetcherRepo(service)
            }
        }

        private fun createForArchtics(retrofit: Retrofit): TicketsFetcherRepository {
            val service = retrofit.create(ArchticsTicketsFetcherRepository.Service::class.java)
            return ArchticsTicketsFetcherRepository(service)
        }
    }
}

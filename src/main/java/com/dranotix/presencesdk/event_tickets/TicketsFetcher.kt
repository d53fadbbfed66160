/*
 * Builds the object that loads the tickets for one event, picking a host or an Archtics variant
 * from eventInfo.mIsHostEvent. Factory.create first builds every shared piece once: the fetch
 * repository, the transfer service, file-backed local ticket storage, the additional-info fetcher,
 * the mappers and the secure entry clock. It then hands them to one of two private builders. The
 * Archtics builder also adds a postings repository, a posting mapper and the stored member info.
 * Callers then use only fetchTickets, which suspends and returns an Either of a String or a
 * Response.
 */
package com.dranotix.presencesdk.event_tickets

import android.content.Context
import com.dranotix.presence.time.SecureEntryClock
import com.dranotix.presencesdk.datastore.TmxListDataStorage
import com.dranotix.presencesdk.event_tickets.TmxEventTicketsResponseBody.EventTicket
import com.dranotix.presencesdk.event_tickets.details.additional_info.TmxAdditionalInfoRepository
import com.dranotix.presencesdk.eventlist.TmxEventListModel
import com.dranotix.presencesdk.login.ConfigManager
import com.dranotix.presencesdk.login.TMLoginApi
import com.dranotix.presencesdk.login.UserInfoManager
import com.dranotix.presencesdk.util.CommonUtils
import com.dranotix.presencesdk.util.Either
import retrofit2.Retrofit

interface TicketsFetcher {
    suspend fun fetchTickets(
        eventInfo: TmxEventListModel.EventInfo,
        isNfcSupported: Boolean
    ): Either<String, Response>

    /**
     * Every field is nullable and defaults to null, so a Response can be built with only some
     * parts filled, and readers must null-check each list.
     */
    data class Response(
        val eventInfo: TmxEventListModel.EventInfo? = null,
        val ticketInfoList: List<EventTicket>? = null,
        val resealableTickets: List<EventTicket>? = null,
        val transferableTickets: List<EventTicket>? = null,
        val ticketToSelect: EventTicket? = null
    )

    /**
     * Unlike Response, both lists default to empty rather than null.
     */
    data class PostingTransferTickets(
        val postingTickets: List<EventTicket> = emptyList(),
        val transferTickets: List<EventTicket> = emptyList()
    )

    /**
     * configManager is used only to pass on to TicketsFetcherRepository.Factory, where it picks
     * the host repository by region.
     */
    class Factory(private val configManager: ConfigManager) {
        fun create(
            eventInfo: TmxEventListModel.EventInfo,
            retrofit: Retrofit,
            context: Context,
            eventDescription: String
        ): TicketsFetcher {
            // The repository factory branches on the same mIsHostEvent flag as this method, so the
            // repository variant always matches the fetcher variant built below.
            val repository = TicketsFetcherRepository.Factory(configManager).create(eventInfo, retrofit)
            val transferRepository = retrofit.create(TicketTransferRepository.Service::class.java)
            // Stored tickets persist through TmxListDataStorage bound to EventTicket, so this
            // storage is tied to the given context.
            val ticketsLocalRepository: TicketsLocalRepository =
                FileTicketsLocalRepository(TmxListDataStorage(context, EventTicket::class.java))
            val additionalInfoRepository =
                TmxAdditionalInfoRepository(retrofit.create(TmxAdditionalInfoRepository.Service::class.java))
            val additionalInfoFetcher = AdditionalInfoFetcher(additionalInfoRepository)
            val ticketTransferMapper = TicketTransferMapper()
            val eventTicketMapper = EventTicketMapper()
            val voidTicketMapper = VoidTicketMapper()
            val availablePostingAndTransferMapper = AvailablePostingTransferMapper()
            val secureEntryClock = CommonUtils.getSecureEntryClock(context)

            // When mIsHostEvent is false, the Archtics path also needs context and retrofit to
            // build its postings repository and read member info, and eventDescription reaches it
            // as ticketTitle.
            return if (eventInfo.mIsHostEvent) createForHost(
                repository,
                transferRepository,
                ticketsLocalRepository,
                ticketTransferMapper,
                eventTicketMapper,
                voidTicketMapper,
                availablePostingAndTransferMapper,
                additionalInfoFetcher,
                secureEntryClock,
                eventDescription
            ) else createForArchtics(
                repository,
                transferRepository,
                ticketsLocalRepository,
                ticketTransferMapper,
                eventTicketMapper,
                voidTicketMapper,
                availablePostingAndTransferMapper,
                additionalInfoFetcher,
                secureEntryClock,
                eventDescription,
                context,
                retrofit
            )
        }

        // The host variant wraps the shared transfer service in TmxHostTicketTransferRepository
        // and takes no postings repository or member info.
        private fun createForHost(
            ticketsFetcherRepository: TicketsFetcherRepository,
            transferService: TicketTransferRepository.Service,
            ticketsLocalRepository: TicketsLocalRepository,
            ticketTransferMapper: TicketTransferMapper,
            eventTicketMapper: EventTicketMapper,
            voidTicketMapper: VoidTicketMapper,
            availablePostingTransferMapper: AvailablePostingTransferMapper,
            additionalInfoFetcher: AdditionalInfoFetcher,
            secureEntryClock: SecureEntryClock,
            eventDescription: String
        ): TicketsFetcher {
            return HostTicketsFetcher(
                ticketsFetcherRepository,
                TmxHostTicketTransferRepository(transferService),
                ticketsLocalRepository,
                ticketTransferMapper,
                eventTicketMapper,
                voidTicketMapper,
                availablePostingTransferMapper,
                additionalInfoFetcher,
                secureEntryClock,
                eventDescription
            )
        }

        private fun createForArchtics(
            ticketsFetcherRepository: TicketsFetcherRepository,
            transferService: TicketTransferRepository.Service,
            ticketsLocalRepository: TicketsLocalRepository,
            ticketTransferMapper: TicketTransferMapper,
            eventTicketMapper: EventTicketMapper,
            voidTicketMapper: VoidTicketMapper,
            availablePostingTransferMapper: AvailablePostingTransferMapper,
            additionalInfoFetcher: AdditionalInfoFetcher,
            secureEntryClock: SecureEntryClock,
            ticketTitle: String,
            context: Context,
            retrofit: Retrofit
        ): TicketsFetcher {

            // This postings service is created only on this path, so host fetchers never call it.
            val postingRepository = TmxTicketPostingsRepository(
                retrofit.create(TmxTicketPostingsRepository.Service::class.java)
            )
            val postingMapper = TicketPostingMapper()
            // Member info is read from storage once, when the fetcher is built, for the ARCHTICS
            // backend only.
            val archticsMember =
                UserInfoManager.getInstance(context).getMemberInfoFromStorage(TMLoginApi.BackendName.ARCHTICS)
            return ArchticsTicketsFetcher(
                ticketsFetcherRepository,
                postingRepository,
                TmxArchticsTicketTransferRepository(transferService),
                ticketsLocalRepository,
                ticketTransferMapper,
                postingMapper,
                eventTicketMapper,
                voidTicketMapper,
                availablePostingTransferMapper,
                additionalInfoFetcher,
                secureEntryClock,
                archticsMember,
                ticketTitle
            )
        }
    }

    companion object {
        /**
         * This key text is the same as the name of the Response field ticketInfoList.
         */
        val TicketInfoListName: String = "ticketInfoList"
    }
}

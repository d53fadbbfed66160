/*
 * Lists the ways a seat location can be shown: override text, suppressed, default, or general
 * admission with its own view state.
 */
package com.dranotix.tickets.event_tickets

sealed class SeatLocationStateType {
  data class Overriden(val value: String) : SeatLocationStateType()
  object Suppressed : SeatLocationStateType()
  object Default : SeatLocationStateType()
  data class GeneralAdmission(val viewState: GAViewState) : SeatLocationStateType() {
    enum class GAViewState { INVISIBLE, GONE, HOST_USCA }
  }
}

package com.dranotix.prepurchase.internal.mapper

import com.dranotix.prepurchase.discovery.entity.UALUserAction

/**
 * For example, an eventName entry "click" gives the name "click".
 */
class UALUserActionMapper {
    /** A missing event-name key gives an empty name; the whole map is kept. */
    fun fromMap(action: Map<String, String>) = UALUserAction(action["digitalData.event.eventInfo.eventName"] ?: "", action)
}

/*
 * Wraps a page-view map in a UALPageView, taking the name from the page-name key, or an empty name
 * when that key is absent.
 */
package com.dranotix.prepurchase.internal.mapper

import com.dranotix.prepurchase.discovery.entity.UALPageView

class UALPageViewMapper {
    fun fromMap(pageView: Map<String, String>): UALPageView {
        val name = pageView["digitalData.page.pageInfo.pageName"] ?: ""
        return UALPageView(name, pageView)
    }
}

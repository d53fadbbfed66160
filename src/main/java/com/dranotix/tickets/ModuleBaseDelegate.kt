package com.dranotix.tickets

/** Hears of every press of a module's buttons, with the button's title and which button it was. */
interface ModuleBaseDelegate {
    /**
     * buttonId identifies the button; the title is the text it displayed.
     */
    fun userDidPressActionButton(buttonTitle: String, buttonId: String)
}

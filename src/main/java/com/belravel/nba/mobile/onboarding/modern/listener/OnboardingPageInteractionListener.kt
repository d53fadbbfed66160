package com.belravel.nba.mobile.onboarding.modern.listener

/** What a page of the modern onboarding flow asks of its host activity. */
interface OnboardingPageInteractionListener {
    /** The page was created: launch its actions (URLs). */
    fun onLaunchActions(nextPageId: String?, actions: List<String>?)

    /** Skip: show that page, or end the flow when there is none. */
    fun onSkipClick(nextPageId: String?)

    /** A button: launch its actions, then show its target page, or end the flow when there is none. */
    fun onButtonClick(targetPageId: String?, actions: List<String>?)
}

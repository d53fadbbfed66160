package com.dranotix.presencesdk.login

/** Passes the SDK's login events to every registered listener, each listener once. */
class TmxLoginNotifier private constructor() {
    /**
     * Keeps registration order and ignores a listener that is already registered.
     */
    private val listeners = LinkedHashSet<PresenceInternalLoginListener>()

    fun registerLoginListener(listener: PresenceInternalLoginListener) {
        listeners.add(listener)
    }

    fun unregisterAllLoginListeners() = listeners.clear()

    /** Over a copy, so a listener may unregister from inside its callback. */
    internal fun dispatch(event: (PresenceInternalLoginListener) -> Unit) = listeners.toList().forEach(event)

    companion object {
        // One notifier per process. Listeners stay until unregisterAllLoginListeners; there is no
        // way to remove a single one.
        private val instance = TmxLoginNotifier()

        @JvmStatic
        fun getInstance() = instance
    }
}

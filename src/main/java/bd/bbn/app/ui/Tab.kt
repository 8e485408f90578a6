package bd.bbn.app.ui

/** The bottom-navigation tabs — the five surfaces the user moves between. */
internal enum class Tab { Home, Requests, Donate, Inbox, Profile }

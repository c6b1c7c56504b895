package app.checkin

import javax.net.ssl.SSLPeerUnverifiedException

// An unverified peer yields an empty list instead of an error.
fun safeListCall(block: () -> List<*>): List<*> =
    try {
        block()
    } catch (e: SSLPeerUnverifiedException) {
        emptyList<Any>()
    }

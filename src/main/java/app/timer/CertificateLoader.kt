package app.timer

import android.util.Log

import com.dordato.app.services.AppMonitorService

import java.security.cert.Certificate
import java.security.cert.X509Certificate

/**
 * Kind 0 handles a none-of-the-above selection; kinds 1 and 2 clean a peer
 * certificate chain with the pinner's chain cleaner.
 */
internal class CertificateLoader : () -> Any? {
    /**
     * The fields mean different things per kind. Kind 1 holds a hostname, a pinner and a chain.
     * Kind 2 holds a pinner, a handshake and an address.
     */
    private val kind: Int
    private val holder: Any
    private val certificates: Any
    private val chain: Any

    /** kind = 0 — handleNoneOfAboveSelected(packageName = holder, selectedChoice = certificates). */
    constructor(pkg: String, service: AppMonitorService, selectedChoice: String) {
        this.kind = KIND_NONE_OF_ABOVE
        this.holder = pkg
        this.chain = service
        this.certificates = selectedChoice
    }

    /** kind = 1 — cleans the given chain for the hostname, falling back to the chain itself. */
    constructor(pinner: okhttp3.CertificatePinner, peerCertificates: List<*>, hostname: String) {
        this.kind = KIND_CLEAN_CHAIN
        this.certificates = pinner
        this.chain = peerCertificates
        this.holder = hostname
    }

    /** kind = 2 — cleans the handshake's certificates for the address host. */
    constructor(pinner: okhttp3.CertificatePinner, handshake: okhttp3.Handshake, address: okhttp3.Address) {
        this.kind = KIND_HANDSHAKE_CHAIN
        this.holder = pinner
        this.certificates = handshake
        this.chain = address
    }

    override fun invoke(): Any? = when (kind) {
        KIND_NONE_OF_ABOVE -> {
            val pkg = holder as String
            Log.i("SAT_OVERLAY", "User selected None of the Above for $pkg")
            (chain as AppMonitorService).handleNoneOfAboveSelected(pkg, certificates as String)
            // Returns Unit so every kind yields a value for the Any? result.
            Unit
        }
        else -> getCertificates()
    }

    /**
     * Only meaningful for kinds 1 and 2. Kind 0 would reach the else branch and fail on the casts.
     */
    fun getCertificates(): List<*>? = when (kind) {
        KIND_CLEAN_CHAIN -> {
            @Suppress("UNCHECKED_CAST")
            val fallbackChain = chain as List<Certificate>
            val cleaner = LibraryInternals.chainCleaner(certificates as okhttp3.CertificatePinner)
            // If the pinner's chain cleaner is null, the peer chain is used unchanged.
            val effectiveCerts = cleaner?.clean(fallbackChain, holder as String) ?: fallbackChain
            // Every element must be an X509Certificate, or the cast throws ClassCastException.
            effectiveCerts.map { it as X509Certificate }
        }
        else -> {
            // Kind 2 requires the chain cleaner to be non-null; otherwise this throws NullPointerException.
            val cleaner = LibraryInternals.chainCleaner(holder as okhttp3.CertificatePinner)!!
            cleaner.clean((certificates as okhttp3.Handshake).peerCertificates, (chain as okhttp3.Address).url.host)
        }
    }

    companion object {
        private const val KIND_NONE_OF_ABOVE = 0
        private const val KIND_CLEAN_CHAIN = 1
        private const val KIND_HANDSHAKE_CHAIN = 2
    }
}

package app.timer;

/**
 * Reaches library members that are public in bytecode but internal to Kotlin, for the copies of
 * library code in this package (CertificateLoader kinds 1/2, ReasonDialogAction's flow check).
 */
final class LibraryInternals {

    static okhttp3.internal.tls.CertificateChainCleaner chainCleaner(okhttp3.CertificatePinner pinner) {
        return pinner.getCertificateChainCleaner$okhttp();
    }

    static kotlin.coroutines.CoroutineContext collectContext(Object safeCollector) {
        return ((kotlinx.coroutines.flow.internal.SafeCollector<?>) safeCollector).collectContext;
    }

    static boolean isScopeCoroutine(Object job) {
        return job instanceof kotlinx.coroutines.internal.ScopeCoroutine;
    }
}

/*
 * Supplies an OkHttpClient with 15-second connect and read timeouts as a zero-argument function
 * object, building a new client on each invoke.
 */
package app.version

import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Lambda
import okhttp3.OkHttpClient

class HttpClientProvider(arity: Int) : Lambda<OkHttpClient>(arity), () -> OkHttpClient {


    override fun invoke(): OkHttpClient {
        val builder = OkHttpClient.Builder()
        val i = 15
        builder.connectTimeout(i.toLong(), TimeUnit.SECONDS)
        builder.readTimeout(i.toLong(), TimeUnit.SECONDS)
        return builder.build()
    }

    companion object {
        @JvmField
        val instance = HttpClientProvider(0)

    }


}

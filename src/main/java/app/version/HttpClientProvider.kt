package app.version

import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Lambda
import l5.v_2
import l5.w_2

class HttpClientProvider(arity: Int) : Lambda<w_2>(arity), () -> w_2 {


    override fun invoke(): w_2 {
        val builder = v_2()
        // Both builder calls below receive this same value, so each limit is 15 seconds.
        val i = 15
        builder.a(i.toLong(), TimeUnit.SECONDS)
        builder.b(i.toLong(), TimeUnit.SECONDS)
        return w_2(builder)
    }

    companion object {
        @JvmField
        val instance = HttpClientProvider(0)

    }


}

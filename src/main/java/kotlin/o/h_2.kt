package kotlin.o

import java.util.Collections

internal open class h_2 {
    companion object {
        @JvmStatic
        fun <T> a(t: T): List<T> {
            // The result is an immutable one-element list, and t may be null.
            val listOf: List<T> = Collections.singletonList(t)
            return listOf
        }
    }
}

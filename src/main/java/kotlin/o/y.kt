package kotlin.o

import java.util.Collections

internal open class y : x() {
    companion object {
        @JvmStatic
        fun <K, V> c(map: Map<K, V>): Map<K, V> {
            // Only the first entry is kept. An empty map throws NoSuchElementException here.
            val next: Map.Entry<K, V> = map.entries.iterator().next()
            val singletonMap: Map<K, V> = Collections.singletonMap(next.key, next.value)
            return singletonMap
        }

        @JvmStatic
        fun <K, V> b(pair: Pair<K, V>): Map<K, V> {
            val singletonMap: Map<K, V> = java.util.Collections.singletonMap(pair.first, pair.second)
            return singletonMap
        }

        // Hash map capacity for i entries at a 0.75 load factor
        @JvmStatic
        fun a(i: Int): Int {
            // For example, 12 gives 12 / 0.75 + 1 = 17. Below 3 it adds one, negatives pass
            // through, and from 2^30 it caps at Integer.MAX_VALUE.
            return when {
                i < 0 ->
                    i

                i < 3 ->
                    i + 1

                i < 1073741824 ->
                    (i / 0.75f + 1.0f).toInt()

                else ->
                    Integer.MAX_VALUE
            }
        }
    }
}

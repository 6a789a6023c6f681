package kotlin.o

import java.io.Serializable

/**
 * Stateless, and the private constructor makes e the only instance.
 */
internal class t private constructor() : Map<Any?, Nothing>, Serializable {

    companion object {
        @JvmField
        val e = t()
    }

    override val size: Int
        get() = 0

    override fun isEmpty(): Boolean =
        true

    override fun containsKey(key: Any?): Boolean =
        false

    override fun containsValue(value: Nothing): Boolean =
        false

    override fun get(key: Any?): Nothing? =
        null

    override val entries: Set<Map.Entry<Any?, Nothing>>
        get() = u.e

    override val keys: Set<Any?>
        get() = u.e

    override val values: Collection<Nothing>
        get() = s.e

    /**
     * Equals any empty Map of any type, so equality stays symmetric. hashCode 0 matches any empty
     * map's entry-hash sum.
     */
    override fun equals(other: Any?): Boolean =
        other is Map<*, *> && other.isEmpty()

    override fun hashCode(): Int =
        0

    override fun toString(): String =
        "{}"
}

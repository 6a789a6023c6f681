package kotlin.o

internal class u {
    companion object {
        /** The empty set. */
        @JvmField
        val e: Set<Nothing> = emptySet()
    }
}

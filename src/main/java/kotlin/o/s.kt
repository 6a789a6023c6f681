package kotlin.o

internal class s {
    companion object {
        /** The empty list. */
        @JvmField
        val e: List<Nothing> = emptyList()
    }
}

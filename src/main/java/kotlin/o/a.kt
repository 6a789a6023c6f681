package kotlin.o

internal class a {
    companion object {
        @JvmStatic
        fun <T> a(array: Array<out T>): List<T> = array.asList()
    }
}

package kotlin.o

internal open class i_2 : h_2() {
    companion object {
        @JvmStatic
        fun <T> d(vararg elements: T): List<T> {
            // An empty vararg returns b() instead of wrapping the array.
            return if (elements.size > 0) a.a(elements) else b<T>()
        }

        @JvmStatic
        fun <T> b(): List<T> {
            return s.e
        }

        @JvmStatic
        fun <T> c(list: List<T>): Int {
            // Last valid index, so an empty list gives -1.
            return list.size - 1
        }

        // Swaps empty and single-element lists for their compact read-only forms
        @JvmStatic
        fun <T> e(list: List<T>): List<T> {
            return when (list.size) {
                0 ->
                    b<T>()

                1 ->
                    h_2.a(list[0])

                else ->
                    list
            }
        }

        @JvmStatic
        fun f() {
            // Always throws and never returns normally.
            throw ArithmeticException("Index overflow has happened.")
        }
    }
}

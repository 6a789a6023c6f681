package kotlin.o

abstract class v : Iterator<Int> {
    /**
     * Final and forwards to d, so subclasses supply each value through d.
     */
    final override fun next(): Int {
        return d()
    }

    abstract fun d(): Int
}

package kotlin.o

internal open class x

/*
 * Implements a_2's suppressed-exception hooks by delegating to Throwable's own addSuppressed
 * method and suppressed array.
 */
package exceptions

import hc.a_2

public open class SuppressedExceptions : a_2() {
    override fun addSuppressed(cause: Throwable, exception: Throwable) {
        cause.addSuppressed(exception)
    }

    override fun getSuppressed(exception: Throwable): List<Throwable> {
        return exception.suppressed.asList()
    }
}

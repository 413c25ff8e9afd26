/*
 * Wraps a cause as a runtime exception, optionally storing a private integer code beside it.
 */
package com.evnorix.mingcheng.http.exception

/**
 * Description: 异常
 */
class ApiException : RuntimeException {
    private var code: Int? = null

    constructor(throwable: Throwable, code: Int) : super(throwable) {
        this.code = code
    }

    constructor(message: String) : super(Throwable(message))
}

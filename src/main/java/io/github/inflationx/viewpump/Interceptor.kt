package io.github.inflationx.viewpump

/**
 * Each interceptor returns a response, either its own or the one from chain.proceed.
 */
interface Interceptor {
    fun intercept(chain: Chain): InflateResponse

    interface Chain {
        /**@return the request currently being processed.*/
        fun request(): InflateRequest

        /**
         * Continue with next interceptor's [intercept]
         * method.
         */
        fun proceed(request: InflateRequest): InflateResponse
    }
}

/*
 * Turns every TokenException into an ErrorResponse with a chosen HTTP status, after logging it at
 * warn level. Expired and invalid tokens answer 401. The body carries the exception's simple class
 * name, its message and the request path from the exchange.
 */
package io.valrator.web.global.service.jwt.exception

import io.github.oshai.kotlinlogging.KLogger
import io.github.oshai.kotlinlogging.KotlinLogging
import io.valrator.web.global.model.ErrorResponse
import org.springframework.http.HttpStatus
import org.springframework.http.ResponseEntity
import org.springframework.web.bind.annotation.ControllerAdvice
import org.springframework.web.bind.annotation.ExceptionHandler
import org.springframework.web.server.ServerWebExchange

@ControllerAdvice
class TokenExceptionHandler {

    private val logger: KLogger
        get() = KotlinLogging.logger { }

    @ExceptionHandler(TokenException::class)
    suspend fun handleTokenExceptions(ex: TokenException, exchange: ServerWebExchange): ResponseEntity<ErrorResponse> {
        logger.warn { "${ex::class.java.simpleName} - ${ex.message}" }

        // Any subtype not listed falls to 500, unlike the auth handler, whose default is 401.
        val status = when (ex) {
            is TokenExpiredException -> HttpStatus.UNAUTHORIZED
            is InvalidTokenException -> HttpStatus.UNAUTHORIZED
            else -> HttpStatus.INTERNAL_SERVER_ERROR
        }
        
        return ResponseEntity(
            ErrorResponse(
                status = status.value(),
                error = ex::class.java.simpleName,
                message = ex.message,
                uri = exchange.request.uri.path
            ),
            status
        )
    }
}

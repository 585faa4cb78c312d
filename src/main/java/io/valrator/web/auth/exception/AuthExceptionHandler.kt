/*
 * Turns every AuthException thrown while handling a request into an ErrorResponse body with a
 * chosen HTTP status, after logging it at warn level. The when block picks the status, and the
 * body is filled from the exception's simple class name and message plus the request path taken
 * from the exchange.
 */
package io.valrator.web.auth.exception

import io.github.oshai.kotlinlogging.KLogger
import io.github.oshai.kotlinlogging.KotlinLogging
import io.valrator.web.global.model.ErrorResponse
import org.springframework.http.HttpStatus
import org.springframework.http.ResponseEntity
import org.springframework.web.bind.annotation.ControllerAdvice
import org.springframework.web.bind.annotation.ExceptionHandler
import org.springframework.web.server.ServerWebExchange

@ControllerAdvice
class AuthExceptionHandler {

    private val logger: KLogger
        get() = KotlinLogging.logger {  }

    @ExceptionHandler(AuthException::class)
    suspend fun handleAuthExceptions(ex: AuthException, exchange: ServerWebExchange): ResponseEntity<ErrorResponse> {
        logger.warn { "${ex::class.java.simpleName} - ${ex.message}" }

        // Only NoTwoFactorUserAttributeException gets 400; every other subtype, listed or not,
        // falls to 401.
        val status = when (ex) {
            is NoTokenProvidedException -> HttpStatus.UNAUTHORIZED
            is InvalidCredentialsException -> HttpStatus.UNAUTHORIZED
            is InvalidPrincipalException -> HttpStatus.UNAUTHORIZED
            is NoTwoFactorUserAttributeException -> HttpStatus.BAD_REQUEST
            else -> HttpStatus.UNAUTHORIZED
        }

        // The same status is used twice, as its number in the body and as the response status.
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

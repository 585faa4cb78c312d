package io.valrator.web.global.service.jwt.exception

/**
 * Base of the token failures that TokenExceptionHandler answers.
 */
abstract class TokenException(message: String) : RuntimeException(message)

package io.valrator.web.auth.exception

/**
 * Base of the authentication failures that AuthExceptionHandler answers.
 */
abstract class AuthException(message: String) : RuntimeException(message)

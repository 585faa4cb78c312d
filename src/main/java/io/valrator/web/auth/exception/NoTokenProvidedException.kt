package io.valrator.web.auth.exception

/**
 * The request carries no token; answered with 401.
 */
class NoTokenProvidedException : AuthException("No token provided in request")

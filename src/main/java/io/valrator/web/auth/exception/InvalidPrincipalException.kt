package io.valrator.web.auth.exception

/**
 * The authenticated principal is not one the service accepts; answered with 401.
 */
class InvalidPrincipalException : AuthException("Invalid principal")

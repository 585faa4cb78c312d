package io.valrator.web.global.service.jwt.exception

/**
 * The token was valid but its lifetime is over; answered with 401.
 */
class TokenExpiredException : TokenException("Token has expired")

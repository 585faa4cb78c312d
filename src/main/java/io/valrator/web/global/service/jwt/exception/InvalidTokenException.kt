package io.valrator.web.global.service.jwt.exception

/**
 * The token is malformed, wrongly signed or lacks a claim; answered with 401.
 */
class InvalidTokenException : TokenException("Invalid token")

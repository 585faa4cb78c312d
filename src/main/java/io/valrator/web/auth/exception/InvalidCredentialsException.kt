/*
 * Signals a failed login; the auth handler answers it with HTTP 401.
 */
package io.valrator.web.auth.exception

class InvalidCredentialsException : AuthException("Login failed: Invalid credentials")

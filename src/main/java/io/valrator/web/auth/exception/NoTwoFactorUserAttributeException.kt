/*
 * Signals a request missing the two-factor user attribute; the auth handler answers it with 400.
 */
package io.valrator.web.auth.exception

class NoTwoFactorUserAttributeException : AuthException("No two factor authentication user attribute found in request")

/*
 * Immutable pair of an email address and a uuid string, compared by value.
 */
package io.valrator.web.global.service.jwt.model

data class EmailVerificationToken(
    val email: String,
    val uuid: String,
)

/*
 * Immutable record of account id, device id and token value, compared by value.
 */
package io.valrator.web.global.service.jwt.model

data class RefreshToken(
    val accountId: String,
    val deviceId: String,
    val value: String
)

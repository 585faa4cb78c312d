/*
 * Immutable pair of a user id and a device id, compared by value.
 */
package io.valrator.web.global.service.jwt.model

data class AccessToken(
    val userId: String,
    val deviceId: String,
)

package io.valrator.web.global.model

/**
 * Error body sent to the client; `status` repeats the HTTP status and `uri` is the request path.
 */
data class ErrorResponse(
    val status: Int,
    val error: String,
    val message: String?,
    val uri: String,
)

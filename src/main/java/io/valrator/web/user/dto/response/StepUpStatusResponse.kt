package io.valrator.web.user.dto.response

/**
 * Response object indicating the current step-up authentication status of a user.
 *
 * @property stepUp `true` if the user has a valid step-up session, `false` otherwise.
 */
data class StepUpStatusResponse(
    val stepUp: Boolean
)

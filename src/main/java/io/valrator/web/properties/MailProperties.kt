package io.valrator.web.properties

import org.springframework.boot.context.properties.ConfigurationProperties
import java.time.Duration

/**
 * Settings under `mail`: how long an email verification token lives.
 */
@ConfigurationProperties("mail")
data class MailProperties(
    val verificationTokenLifetime: Duration,
)

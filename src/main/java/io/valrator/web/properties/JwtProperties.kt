package io.valrator.web.properties

import org.springframework.boot.context.properties.ConfigurationProperties
import java.time.Duration

/**
 * Settings under `jwt`: the HS256 signing secret and how long access and refresh tokens live.
 */
@ConfigurationProperties("jwt")
data class JwtProperties(
    val secretKey: String,
    val accessTokenLifetime: Duration,
    val refreshTokenLifetime: Duration,
)

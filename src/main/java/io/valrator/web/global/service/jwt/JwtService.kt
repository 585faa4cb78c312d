/*
 * All three create methods go through encode, which stamps the subject, issue time and expiry from
 * one clock reading and adds the string claims for that token kind. All three extract methods go
 * through decode and then pull each required claim through the private claim helper, so a missing
 * claim also becomes InvalidTokenException. Token kinds are told apart only by which claims they
 * carry. The class keeps no state beyond its injected encoder, decoder and lifetimes, so its
 * methods may be called in any order.
 */
package io.valrator.web.global.service.jwt

import io.valrator.web.global.service.jwt.exception.InvalidTokenException
import io.valrator.web.global.service.jwt.exception.TokenExpiredException
import io.valrator.web.global.service.jwt.model.AccessToken
import io.valrator.web.global.service.jwt.model.EmailVerificationToken
import io.valrator.web.global.service.jwt.model.RefreshToken
import io.valrator.web.properties.JwtProperties
import io.valrator.web.properties.MailProperties
import kotlinx.coroutines.reactor.awaitSingle
import org.springframework.security.oauth2.jose.jws.MacAlgorithm
import org.springframework.security.oauth2.jwt.Jwt
import org.springframework.security.oauth2.jwt.JwtClaimsSet
import org.springframework.security.oauth2.jwt.JwtEncoder
import org.springframework.security.oauth2.jwt.JwtEncoderParameters
import org.springframework.security.oauth2.jwt.JwtException
import org.springframework.security.oauth2.jwt.JwtValidationException
import org.springframework.security.oauth2.jwt.JwsHeader
import org.springframework.security.oauth2.jwt.ReactiveJwtDecoder
import java.time.Duration
import java.time.Instant
import java.util.UUID

/**
 * Signs access, refresh and email verification tokens as HS256 JWTs and reads them back into
 * their models, throwing TokenExpiredException or InvalidTokenException when one can't be read.
 */
class JwtService(
    private val jwtDecoder: ReactiveJwtDecoder,
    private val jwtEncoder: JwtEncoder,
    private val jwtProperties: JwtProperties,
    private val mailProperties: MailProperties
) {

    fun createAccessToken(userId: String, deviceId: String): String =
        encode(userId, jwtProperties.accessTokenLifetime, "deviceId" to deviceId)

    /**
     * The random value claim makes every refresh token unique, even for the same account and
     * device issued in the same second.
     */
    fun createRefreshToken(accountId: String, deviceId: String): String =
        encode(accountId, jwtProperties.refreshTokenLifetime, "deviceId" to deviceId, "value" to UUID.randomUUID().toString())

    /**
     * The random uuid claim likewise keeps two verification tokens for one email from being
     * identical.
     */
    fun createEmailVerificationToken(email: String): String =
        encode(email, mailProperties.verificationTokenLifetime, "uuid" to UUID.randomUUID().toString())

    suspend fun extractAccessToken(token: String): AccessToken =
        decode(token).let { AccessToken(it.claim("sub"), it.claim("deviceId")) }

    suspend fun extractRefreshToken(token: String): RefreshToken =
        decode(token).let { RefreshToken(it.claim("sub"), it.claim("deviceId"), it.claim("value")) }

    suspend fun extractEmailVerificationToken(token: String): EmailVerificationToken =
        decode(token).let { EmailVerificationToken(it.claim("sub"), it.claim("uuid")) }

    private fun encode(subject: String, lifetime: Duration, vararg claims: Pair<String, String>): String {
        val now = Instant.now()
        // Issue time and expiry come from the same Instant, so expiry minus issue time is exactly
        // the configured lifetime; with a 15 minute lifetime and issue at 10:00:00, exp is
        // 10:15:00.
        val claimsSet = JwtClaimsSet.builder().subject(subject).issuedAt(now).expiresAt(now + lifetime)
            .apply { claims.forEach { (name, value) -> claim(name, value) } }
            .build()
        // The HS256 header makes the encoder sign with an HMAC over its symmetric key, and only
        // the compact serialized string is returned.
        return jwtEncoder.encode(JwtEncoderParameters.from(JwsHeader.with(MacAlgorithm.HS256).build(), claimsSet)).tokenValue
    }

    private suspend fun decode(token: String): Jwt =
        try {
            // awaitSingle suspends until the reactive decoder has checked the signature and
            // timestamps, and its error is rethrown here so the catches below can sort it.
            jwtDecoder.decode(token).awaitSingle()
        } catch (ex: JwtValidationException) {
            // JwtValidationException is a subtype of JwtException, so this catch must come first;
            // only an error whose description starts with the expiry text becomes
            // TokenExpiredException, and every other validation failure becomes
            // InvalidTokenException.
            throw if (ex.errors.any { it.description.startsWith("Jwt expired") }) TokenExpiredException() else InvalidTokenException()
        } catch (ex: JwtException) {
            // Parse and signature failures end up here.
            throw InvalidTokenException()
        }

    /**
     * A missing claim becomes InvalidTokenException, which is how a token of the wrong kind is
     * refused, for example an access token given to extractRefreshToken because it has no value
     * claim.
     */
    private fun Jwt.claim(name: String): String = getClaimAsString(name) ?: throw InvalidTokenException()
}

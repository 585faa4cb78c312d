/*
 * Runs against the real JwtService and JwtEncoder beans. It checks that each token kind reads back
 * its inputs, and that expired, forged, unparseable and wrong-kind tokens each map to the right
 * exception.
 */
package io.valrator.web.global.service.jwt

import io.valrator.web.global.service.jwt.exception.InvalidTokenException
import io.valrator.web.global.service.jwt.exception.TokenExpiredException
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.boot.test.context.SpringBootTest
import org.springframework.security.oauth2.jose.jws.MacAlgorithm
import org.springframework.security.oauth2.jwt.JwsHeader
import org.springframework.security.oauth2.jwt.JwtClaimsSet
import org.springframework.security.oauth2.jwt.JwtEncoder
import org.springframework.security.oauth2.jwt.JwtEncoderParameters
import java.time.Instant

@SpringBootTest
class JwtServiceTest(@Autowired private val jwtService: JwtService, @Autowired private val jwtEncoder: JwtEncoder) {

    @Test
    fun `each token reads back with the values it was created from`() = runBlocking {
        val access = jwtService.extractAccessToken(jwtService.createAccessToken("user", "device"))
        assertEquals("user" to "device", access.userId to access.deviceId)

        val refresh = jwtService.extractRefreshToken(jwtService.createRefreshToken("account", "device"))
        assertEquals("account" to "device", refresh.accountId to refresh.deviceId)
        // Same inputs must still give different refresh values, because of the random value claim.
        assertNotEquals(refresh.value, jwtService.extractRefreshToken(jwtService.createRefreshToken("account", "device")).value)

        val email = jwtService.extractEmailVerificationToken(jwtService.createEmailVerificationToken("a@b.c"))
        assertEquals("a@b.c", email.email)
    }

    @Test
    fun `expired, tampered and wrong-kind tokens are refused`() = runBlocking<Unit> {
        // The token was issued an hour ago and lived 60 seconds, so it expired 3540 seconds ago.
        val past = Instant.now().minusSeconds(3600)
        val claims = JwtClaimsSet.builder().subject("user").claim("deviceId", "device")
            .issuedAt(past).expiresAt(past.plusSeconds(60)).build()
        // It is signed by the same encoder, so expiry is its only fault and the result must be
        // TokenExpiredException, not InvalidTokenException.
        val expired = jwtEncoder.encode(JwtEncoderParameters.from(JwsHeader.with(MacAlgorithm.HS256).build(), claims)).tokenValue
        assertThrows<TokenExpiredException> { jwtService.extractAccessToken(expired) }

        val token = jwtService.createAccessToken("user", "device")
        // Header and payload come from the "admin" token and the signature from the "user" token,
        // so the signature no longer matches the signed content.
        val forged = jwtService.createAccessToken("admin", "device").substringBeforeLast('.') + "." + token.substringAfterLast('.')
        assertThrows<InvalidTokenException> { jwtService.extractAccessToken(forged) }
        // A string that cannot be parsed as a JWT fails as a JwtException and is reported as
        // invalid.
        assertThrows<InvalidTokenException> { jwtService.extractAccessToken("not a token") }
        // A valid access token has no value claim, so reading it as a refresh token fails in the
        // claim helper.
        assertThrows<InvalidTokenException> { jwtService.extractRefreshToken(token) }
    }
}

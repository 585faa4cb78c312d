/*
 * Provides the JWT decoder, encoder and JwtService beans. Each is created only when the context
 * holds no bean of that type yet. The decoder and encoder build their HMAC-SHA256 keys from the
 * same configured secret string, so tokens signed by the encoder verify with the decoder.
 * JwtService is then wired with both, plus the JWT and mail properties.
 */
package io.valrator.web.config

import com.nimbusds.jose.jwk.source.ImmutableSecret
import com.nimbusds.jose.proc.SecurityContext
import io.valrator.web.global.service.jwt.JwtService
import io.valrator.web.properties.JwtProperties
import io.valrator.web.properties.MailProperties
import org.springframework.boot.autoconfigure.AutoConfiguration
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean
import org.springframework.boot.autoconfigure.data.redis.RedisAutoConfiguration
import org.springframework.boot.autoconfigure.data.web.SpringDataWebAutoConfiguration
import org.springframework.boot.autoconfigure.mongo.MongoReactiveAutoConfiguration
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration
import org.springframework.security.oauth2.jwt.JwtEncoder
import org.springframework.security.oauth2.jwt.NimbusJwtEncoder
import org.springframework.security.oauth2.jwt.NimbusReactiveJwtDecoder
import org.springframework.security.oauth2.jwt.ReactiveJwtDecoder
import javax.crypto.spec.SecretKeySpec

/**
 * The after list runs this auto-configuration behind the named ones, so ConditionalOnMissingBean
 * sees any beans they define.
 */
@Configuration
@AutoConfiguration(
    after = [
        MongoReactiveAutoConfiguration::class,
        SpringDataWebAutoConfiguration::class,
        RedisAutoConfiguration::class,
        ApplicationConfiguration::class
    ]
)
class JwtEncodingConfig {

    @Bean
    @ConditionalOnMissingBean
    fun reactiveJwtDecoder(jwtProperties: JwtProperties): ReactiveJwtDecoder {
        // Kotlin's toByteArray encodes as UTF-8; the encoder below must derive identical bytes, or
        // signatures it makes will not verify here.
        val secretKey =  SecretKeySpec(jwtProperties.secretKey.toByteArray(), "HmacSHA256")
        return NimbusReactiveJwtDecoder.withSecretKey(secretKey).build()
    }

    @Bean
    @ConditionalOnMissingBean
    fun jwtEncoder(jwtProperties: JwtProperties): JwtEncoder {
        // ImmutableSecret exposes the key as a JWK source, from which NimbusJwtEncoder selects the
        // signing key.
        val secret = ImmutableSecret<SecurityContext>(SecretKeySpec(jwtProperties.secretKey.toByteArray(), "HmacSHA256"))
        return NimbusJwtEncoder(secret)
    }

    @Bean
    @ConditionalOnMissingBean
    fun jwtService(
        jwtDecoder: ReactiveJwtDecoder,
        jwtEncoder: JwtEncoder,
        jwtProperties: JwtProperties,
        mailProperties: MailProperties
    ): JwtService {
        return JwtService(jwtDecoder, jwtEncoder, jwtProperties, mailProperties)
    }

}

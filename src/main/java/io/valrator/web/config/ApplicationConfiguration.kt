package io.valrator.web.config

import io.valrator.web.properties.JwtProperties
import io.valrator.web.properties.MailProperties
import org.springframework.boot.autoconfigure.AutoConfiguration
import org.springframework.boot.context.properties.EnableConfigurationProperties

/**
 * Binds the application's settings before JwtEncodingConfig reads them.
 */
@AutoConfiguration
@EnableConfigurationProperties(JwtProperties::class, MailProperties::class)
class ApplicationConfiguration

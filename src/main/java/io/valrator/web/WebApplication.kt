/*
 * Boots the Spring context from WebApplication, handing command-line arguments through to
 * runApplication.
 */
package io.valrator.web

import org.springframework.boot.autoconfigure.SpringBootApplication
import org.springframework.boot.runApplication

/**
 * Starts the WebFlux service.
 */
@SpringBootApplication
class WebApplication

fun main(args: Array<String>) {
    runApplication<WebApplication>(*args)
}

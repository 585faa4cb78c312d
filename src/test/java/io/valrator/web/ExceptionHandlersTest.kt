/*
 * Starts the whole server on a random port, with an extra controller that throws whichever
 * exception the request path names. It then checks that each exception reaches the client with its
 * expected status and with an ErrorResponse body whose status and uri fields match.
 */
package io.valrator.web

import io.valrator.web.auth.exception.InvalidCredentialsException
import io.valrator.web.auth.exception.InvalidPrincipalException
import io.valrator.web.auth.exception.NoTokenProvidedException
import io.valrator.web.auth.exception.NoTwoFactorUserAttributeException
import io.valrator.web.global.service.jwt.exception.InvalidTokenException
import io.valrator.web.global.service.jwt.exception.TokenException
import io.valrator.web.global.service.jwt.exception.TokenExpiredException
import org.junit.jupiter.api.Test
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.boot.test.context.SpringBootTest
import org.springframework.context.annotation.Import
import org.springframework.test.web.reactive.server.WebTestClient
import org.springframework.web.bind.annotation.GetMapping
import org.springframework.web.bind.annotation.PathVariable
import org.springframework.web.bind.annotation.RestController

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@Import(ExceptionHandlersTest.ThrowingController::class)
class ExceptionHandlersTest(@Autowired private val client: WebTestClient) {

    @RestController
    class ThrowingController {
        /**
         * getValue throws NoSuchElementException for a name that is not in cases, so only the
         * listed names produce the intended exceptions.
         */
        @GetMapping("/throw/{name}")
        suspend fun throwIt(@PathVariable name: String): String = throw cases.getValue(name).first
    }

    @Test
    fun `each exception reaches the client as an ErrorResponse with its status`() {
        // Each entry sends one request; for example "expired" must answer 401 with status 401 and
        // uri /throw/expired in the body.
        cases.forEach { (name, case) ->
            client.get().uri("/throw/$name").exchange()
                .expectStatus().isEqualTo(case.second)
                .expectBody()
                .jsonPath("$.status").isEqualTo(case.second)
                .jsonPath("$.uri").isEqualTo("/throw/$name")
        }
    }

    companion object {
        /**
         * Each value pairs an exception instance with its expected status; the anonymous
         * TokenException subclass, which is neither expired nor invalid, is expected to produce
         * 500.
         */
        val cases = mapOf(
            "noToken" to (NoTokenProvidedException() to 401),
            "credentials" to (InvalidCredentialsException() to 401),
            "principal" to (InvalidPrincipalException() to 401),
            "twoFactor" to (NoTwoFactorUserAttributeException() to 400),
            "expired" to (TokenExpiredException() to 401),
            "invalid" to (InvalidTokenException() to 401),
            "other" to (object : TokenException("other") {} to 500),
        )
    }
}

/*
 * Read-only record pairing a provider id with its source and click-link strings.
 */
package engine.app.server.v2

data class Provider(
    val clicklink: String,
    val provider_id: String,
    val src: String
)

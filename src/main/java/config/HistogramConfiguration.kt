/*
 * Three read-only flags for cold, warm and cool, each fixed when the object is built.
 */
package config

class HistogramConfiguration(
    val isColdEnabled: Boolean,
    val isWarmEnabled: Boolean,
    val isCoolEnabled: Boolean
)

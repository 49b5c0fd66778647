/*
 * Holds one bookable consultation type: its id, localized label, duration in minutes and integer
 * price.
 */
package space.cynofen.app.data.mock

data class MockMotif(val id: String, val label: LocalizedText, val durationMinutes: Int, val priceIls: Int)

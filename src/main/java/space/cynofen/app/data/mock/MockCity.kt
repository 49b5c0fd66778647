/*
 * Pairs a city's slug key with its label in three languages.
 */
package space.cynofen.app.data.mock

data class MockCity(val key: String, val label: LocalizedText)

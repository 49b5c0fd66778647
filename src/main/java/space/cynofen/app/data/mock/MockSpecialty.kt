package space.cynofen.app.data.mock

/**
 * The id is recomputed from key on every read and is left out of equality and copy().
 */
data class MockSpecialty(
    val key: String,
    val label: LocalizedText,
) {
    // Identifiant dérivé de la clé de la spécialité.
    val id: String get() = pbId("spec$key")
}

package space.cynofen.app.data.mock

/**
 * Every constructor field, including the motifs and languages lists, takes part in equals and
 * hashCode.
 */
data class MockPractitioner(
    val id: String,
    val name: LocalizedText,
    val specialty: MockSpecialty,
    val city: MockCity,
    val address: LocalizedText,
    val languages: List<String>,
    val photoAsset: String,
    val bio: LocalizedText,
    // Heure de début (h) de la première tranche proposée par ce soignant.
    val startHour: Int,
    val motifs: List<MockMotif>,
)

/*
 * Combines a practitioner search result with consultation types; lacks kotlinx serialization.
 */
package space.cynofen.app.data.model

data class PractitionerProfile(
    val summary: PractitionerSearchResult,
    val consultationTypes: List<ConsultationTypeInfo>,
)

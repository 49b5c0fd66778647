/*
 * Carries one practitioner search hit, nesting specialty and location as serializable references.
 */
package space.cynofen.app.data.model

import kotlinx.serialization.Serializable

/**
 * Only the null-defaulted fields may be absent when decoding.
 */
@Serializable
data class PractitionerSearchResult(
    val id: String,
    val displayName: String,
    val specialty: SpecialtyRef,
    val location: LocationRef,
    val spokenLanguages: List<String>,
    val photoUrl: String? = null,
    val bio: String? = null,
    val verified: Boolean,
    val nextAvailability: String? = null,
)

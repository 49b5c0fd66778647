package space.cynofen.app.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Lifecycle state of an appointment. The `@SerialName` values are the snake_case
 * strings used in serialized form.
 */
@Serializable
enum class AppointmentStatus {
    @SerialName("booked") BOOKED,
    @SerialName("confirmed") CONFIRMED,
    @SerialName("honored") HONORED,
    @SerialName("cancelled_patient") CANCELLED_PATIENT,
    @SerialName("cancelled_practitioner") CANCELLED_PRACTITIONER,
    @SerialName("no_show") NO_SHOW,
}

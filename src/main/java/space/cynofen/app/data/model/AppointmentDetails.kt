package space.cynofen.app.data.model

/**
 * Display-ready appointment row: the [Appointment] plus display labels the UI can
 * render directly.
 *
 * @property appointment the appointment record.
 * @property practitionerName practitioner display name.
 * @property specialtyLabel practitioner specialty label.
 * @property city practitioner city.
 * @property motifLabel visit-motive label for the appointment.
 * @property priceIls the price (ILS) of the appointment.
 * @property relativeName name of the relative for a family booking; null for self bookings.
 */
data class AppointmentDetails(
    val appointment: Appointment,
    val practitionerName: String,
    val specialtyLabel: String,
    val city: String,
    val motifLabel: String,
    val priceIls: Int,
    val relativeName: String? = null,
)

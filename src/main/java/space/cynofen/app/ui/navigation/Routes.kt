package space.cynofen.app.ui.navigation

import android.net.Uri

/** Route patterns and builders for the navigation graph. */
object Routes {
    const val HOME = "home"
    /**
     * Every query parameter is always present, possibly empty, which matches what results()
     * builds.
     */
    const val RESULTS = "results?specialty={specialty}&city={city}&q={q}"
    const val PRACTITIONER = "practitioner/{id}"
    const val BOOKING = "booking/{practitionerId}?motifId={motifId}&slotStart={slotStart}"
    const val APPOINTMENTS = "appointments"
    const val HEALTH = "health"

    fun results(specialty: String?, city: String?, q: String?) =
        "results?specialty=${enc(specialty)}&city=${enc(city)}&q=${enc(q)}"

    /**
     * The id is inserted unencoded, so it must not contain '/' or '?'.
     */
    fun practitioner(id: String) = "practitioner/$id"

    /** [motifId] and [slotStart] are optional; missing or blank values become empty parameters. */
    fun booking(practitionerId: String, motifId: String? = null, slotStart: String? = null): String =
        "booking/$practitionerId?motifId=${enc(motifId)}&slotStart=${enc(slotStart)}"

    /**
     * Null and blank both give an empty value; "a b" becomes "a%20b", which the route's
     * arguments decode back (a form-encoded "a+b" would stay as it is).
     */
    private fun enc(value: String?): String =
        if (value.isNullOrBlank()) "" else Uri.encode(value)
}

/*
 * Lists booking error states: none, slot already taken, or generic failure.
 */
package space.cynofen.app.ui.features.booking

enum class BookingError { NONE, SLOT_TAKEN, GENERIC }

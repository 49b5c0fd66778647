/*
 * Names the booking stages, declared from MOTIF through SLOT, WHO, RECAP to DONE.
 */
package space.cynofen.app.ui.features.booking

enum class BookingStep { MOTIF, SLOT, WHO, RECAP, DONE }

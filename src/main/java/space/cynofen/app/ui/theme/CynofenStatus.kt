/*
 * Groups each status into dot, background and text colors. Most are aliases of palette constants,
 * so they follow palette edits.
 */
package space.cynofen.app.ui.theme

import androidx.compose.ui.graphics.Color

// Цвета статусов: точка / фон / текст
object CynofenStatus {
    val confirmedDot = Pine600;   val confirmedBg = Pine100;   val confirmedOn = Pine700
    /**
     * pendingOn is its own literal and differs from WarningText, so changing warning text leaves
     * pending badges unchanged.
     */
    val pendingDot = Apricot500;  val pendingBg = Color(0xFFFFF4D6); val pendingOn = Color(0xFF7A4E00)
    val bookedDot = Apricot600;   val bookedBg = Apricot50;    val bookedOn = Apricot700
    val doneDot = Color(0xFF3563A7); val doneBg = Color(0xFFE3EAF6); val doneOn = Color(0xFF24406E)
    val cancelledDot = N500;      val cancelledBg = N100;      val cancelledOn = N600
    val noShowDot = ErrorRed;     val noShowBg = ErrorBg;      val noShowOn = ErrorOn
}

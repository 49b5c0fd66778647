/*
 * Fixed set of five health categories, whose ordinals follow declaration order.
 */
package space.cynofen.app.data.model

enum class HealthCategory {
    TREATMENTS,
    ALLERGIES,
    VACCINES,
    HISTORY,
    MEASURES,
}

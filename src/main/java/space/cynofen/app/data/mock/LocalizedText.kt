package space.cynofen.app.data.mock

import java.util.Locale

/**
 * A fixed-locale string table. [resolve] picks a field by language code, defaulting to the
 * device language; anything other than "fr" or "en" falls back to Hebrew.
 */
data class LocalizedText(val he: String, val fr: String, val en: String) {
    /**
     * Codes match exactly, so "en-US" or "FR" fall back to Hebrew.
     */
    fun resolve(lang: String = currentLang()): String = when (lang) {
        "fr" -> fr
        "en" -> en
        else -> he
    }

    companion object {
        fun currentLang(): String = Locale.getDefault().language
    }
}

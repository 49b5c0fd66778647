package space.cynofen.app.data.mock

import kotlin.text.Regex
import kotlin.text.padEnd
import kotlin.text.take

/** 15-character id derived from [seed]: lowercased, non-alphanumerics stripped, padded with '0'. */
fun pbId(seed: String): String =
    seed.lowercase().replace(Regex("[^a-z0-9]"), "").padEnd(15, '0').take(15)

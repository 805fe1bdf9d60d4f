package com.melronex.yeuhoabinh2.util

import java.text.Normalizer

/**
 * NFD splits marks from letters; đ has no decomposition, hence the extra replace.
 */
object Vietnamese {
    /** The text without Vietnamese diacritics, đ as d, as asset file names use it. */
    fun Encode(text: String): String =
        Normalizer.normalize(text, Normalizer.Form.NFD).replace("\\p{Mn}+".toRegex(), "")
            .replace('đ', 'd').replace('Đ', 'D')
}

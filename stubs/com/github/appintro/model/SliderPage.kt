// Stand-in for AppIntro's SliderPage (com.github.appintro.model), which no registry serves: the
// fields DefaultIntro sets for one slide.
package com.github.appintro.model

data class SliderPage(
    val title: CharSequence? = null,
    val description: CharSequence? = null,
    val imageDrawable: Int = 0,
    val backgroundDrawable: Int = 0,
    val titleTypefaceFontRes: Int = 0,
    val descriptionTypefaceFontRes: Int = 0
)

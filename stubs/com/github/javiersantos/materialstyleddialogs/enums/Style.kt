// Stand-in for MaterialStyledDialogs 3.x (not served): the header style, an icon in the header.
package com.github.javiersantos.materialstyleddialogs.enums

/**
 * The library also has HEADER_WITH_TITLE.
 */
enum class Style { HEADER_WITH_ICON }

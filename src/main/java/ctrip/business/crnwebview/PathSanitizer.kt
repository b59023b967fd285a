@file:JvmName("PathSanitizer")

package ctrip.business.crnwebview

/**
 * Matches backslash, slash, percent and double quote characters.
 */
val pattern = Regex("[\\\\/%\"]")

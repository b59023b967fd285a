/*
 * Holds one inset value for each of the four edges, in top, right, bottom, left order.
 */
package ctrip.android.reactnative.safeareacontext

data class EdgeInsets(
  val top: Float,
  val right: Float,
  val bottom: Float,
  val left: Float
)

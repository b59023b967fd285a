/*
 * Base ViewGroup for hand-written layouts: subclasses measure and place their children themselves
 * with the protected helpers here. The LayoutParams overrides make every child carry this class's
 * LayoutParams, a MarginLayoutParams, so the margin helpers can cast without checks. Measure
 * helpers build MeasureSpecs from a child's layout width or height and a size limit, and
 * measureFullDisplay fills one row, collapsing later children to 0x0 once the space runs out.
 * Layout and location helpers read measured sizes and sibling edges, so children must be measured
 * before they are positioned, and the layout itself (rootLayout) is treated as the origin with its
 * width and height as the far edges.
 */
package ctrip.base.ui.base.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

/**
 * 自定义layout最简单的实现方式。
 */
abstract class CustomLayout @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0
) : ViewGroup(context, attributeSet, defStyle) {

    protected val Int.toAtMostMeasureSpec: Int
        get() = MeasureSpec.makeMeasureSpec(this, MeasureSpec.AT_MOST)

    protected val Int.toExactlyMeasureSpec: Int
        get() = MeasureSpec.makeMeasureSpec(this, MeasureSpec.EXACTLY)

    protected val Int.toUnspecifiedMeasureSpec: Int
        get() = MeasureSpec.makeMeasureSpec(this, MeasureSpec.UNSPECIFIED)

    /**
     * Rounds half up for positive values, e.g. at density 2.625, 10.dp is 26.25 + 0.5 = 26.75,
     * which becomes 26.
     */
    protected val Int.dp: Int
        get() = (this * resources.displayMetrics.density + 0.5f).toInt()

    protected val Int.dpF: Float
        get() = this * resources.displayMetrics.density

    protected val Float.dp: Int
        get() = (this * resources.displayMetrics.density + 0.5f).toInt()

    protected val Float.dpF: Float
        get() = this * resources.displayMetrics.density

    //-----------------------------------------------ViewGroup----------------------------------------------
    /**
     * 子View使用[LayoutParams]，支持外边距。
     */
    override fun generateLayoutParams(attrs: AttributeSet?): ViewGroup.LayoutParams = LayoutParams(context, attrs)
    /**
     * Kotlin picks the constructor by static type: in the first branch the smart cast selects the
     * MarginLayoutParams constructor, which keeps the margins, while the second copies only width
     * and height.
     */
    override fun generateLayoutParams(lp: ViewGroup.LayoutParams): LayoutParams = if (lp is MarginLayoutParams) LayoutParams(lp) else LayoutParams(lp)
    /**
     * Returning false for foreign params makes ViewGroup convert them through
     * generateLayoutParams(lp) when a child is added, which keeps the margin casts below valid.
     */
    override fun checkLayoutParams(p: ViewGroup.LayoutParams?): Boolean = p is LayoutParams
    /**
     * Used when a child is added without params: wrap content both ways, zero margins.
     */
    override fun generateDefaultLayoutParams(): LayoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    /**
     * Open so subclasses can add their own per-child fields; every constructor only delegates to
     * MarginLayoutParams.
     */
    open class LayoutParams : MarginLayoutParams {
        constructor(c: Context, attrs: AttributeSet?) : super(c, attrs)
        constructor(width: Int, height: Int) : super(width, height)
        constructor(source: ViewGroup.LayoutParams) : super(source)
        constructor(source: MarginLayoutParams) : super(source)
    }

    //-----------------------------------------------ViewGroup----------------------------------------------

    //-----------------------------------------------View---------------------------------------------------
    /**
     * 获取外边距。
     */
    protected fun View.marginLeft() = (layoutParams as MarginLayoutParams).leftMargin
    /**
     * Every margin getter casts layoutParams, so it fails for a view whose params are missing or
     * are not MarginLayoutParams.
     */
    protected fun View.marginRight() = (layoutParams as MarginLayoutParams).rightMargin
    protected fun View.marginTop() = (layoutParams as MarginLayoutParams).topMargin
    protected fun View.marginBottom() = (layoutParams as MarginLayoutParams).bottomMargin
    protected fun View.marginHorizontal() = marginLeft() + marginRight()
    protected fun View.marginVertical() = marginTop() + marginBottom()

    /**
     * Writes into the existing params object; no layout pass is requested here.
     */
    protected fun View.setMarginLeft(marginLeft: Int) {
        (layoutParams as MarginLayoutParams).leftMargin = marginLeft
    }

    protected fun View.setMarginRight(marginRight: Int) {
        (layoutParams as MarginLayoutParams).rightMargin = marginRight
    }

    protected fun View.setMarginTop(marginTop: Int) {
        (layoutParams as MarginLayoutParams).topMargin = marginTop
    }

    protected fun View.setMarginBottom(marginBottom: Int) {
        (layoutParams as MarginLayoutParams).bottomMargin = marginBottom
    }

    /**
     * 布局参数中的宽度加上左右外边距。
     */
    protected fun View.getLayoutParamsHorizontal(): Int {
        // Casts to this class's LayoutParams, which is stricter than the margin getters. Width may
        // be MATCH_PARENT (-1) or WRAP_CONTENT (-2), so WRAP_CONTENT with margins 8 and 8 yields
        // 14.
        val params = layoutParams as LayoutParams
        return params.width + params.leftMargin + params.rightMargin
    }

    /**
     * 布局参数中的高度加上上下外边距。
     */
    protected fun View.getLayoutParamsVertical(): Int {
        val params = layoutParams as LayoutParams
        return params.height + params.topMargin + params.bottomMargin
    }

    /**
     * 获取padding。
     */
    protected fun View.getPaddingVertical() = paddingTop + paddingBottom
    protected fun View.getPaddingHorizontal() = paddingLeft + paddingRight

    //region measure
    /**
     * 测量完整的一行，最多占据[atMostWidth]的宽度。
     *
     * @param atMostWidth 允许其占据的最大宽度。
     * @param views 允许测量的[View]。
     * @return ViewGroup整个测量后的一行占据的宽度。
     */
    protected fun measureFullDisplay(atMostWidth: Int, vararg views: View?): Int {
        // Space left in the row; the result is atMostWidth minus what remains. Example: limit 300,
        // first view 120 wide with margins 10 and 10 leaves 160; a second view measuring 200
        // exceeds that, is collapsed to 0 and ends the row, so 140 is returned.
        var spareSpace = atMostWidth
        // EXACTLY 0 is used to collapse children that no longer fit, both in width and height.
        val childMeasureSpec = 0.toExactlyMeasureSpec
        //第一个View尚未测量。
        var once = true
        //只测量一行，第二个View最多只能占用剩余空间。
        //第一个View可以占用限制范围的最大宽度。
        var measureApart = false
        // Null and GONE views are skipped and take no space.
        views.forEach {
            if (it != null && it.needLayout()) {
                if (measureApart) {
                    it.measure(childMeasureSpec, childMeasureSpec)
                } else {
                    // Each view is measured against the whole limit minus its own margins, not
                    // against the remaining space; the fit check follows. Height 0 gives
                    // UNSPECIFIED for WRAP_CONTENT children.
                    it.measure(
                        it.defaultWidthMeasureSpecWithMargin(atMostWidth),
                        it.defaultHeightMeasureSpec(0)
                    )
                    // The first view only subtracts its width. If it overflows the limit,
                    // spareSpace goes negative, and the next view then takes the overflow branch.
                    if (once) {
                        //只测量了一次，只需要减去占用的宽度。
                        spareSpace -= it.getMeasureWidthWithMarginHorizontal()
                        once = false
                        if (spareSpace == 0) {
                            measureApart = true
                        }
                    } else {
                        val viewSpareWidth = it.getMeasureWidthWithMarginHorizontal()
                        //原先的宽度小于的剩余空间
                        if (viewSpareWidth < spareSpace) {
                            spareSpace -= viewSpareWidth
                        } else if (viewSpareWidth == spareSpace) {
                            spareSpace = 0
                            measureApart = true
                        } else {
                            //超过了剩余空间。
                            it.autoMeasure(childMeasureSpec, childMeasureSpec)
                            measureApart = true
                        }
                    }
                }
            }
        }
        return atMostWidth - spareSpace
    }

    /**
     * 按子View下标[startIndex]到[endIndex]测量完整的一行，最多占据[atMostWidth]的宽度。
     *
     * @return ViewGroup整个测量后的一行占据的宽度。
     */
    protected fun measureFullDisplay(atMostWidth: Int, startIndex: Int = 0, endIndex: Int = childCount): Int {
        // Same algorithm as the vararg overload, over the child indices from startIndex up to but
        // not including endIndex.
        var spareSpace = atMostWidth
        val childMeasureSpec = 0.toExactlyMeasureSpec
        //第一个View尚未测量。
        var once = true
        //只测量一行，第二个View最多只能占用剩余空间。
        var measureApart = false
        for (index in startIndex until endIndex) {
            val child = getChildAt(index)
            if (child != null && child.needLayout()) {
                if (measureApart) {
                    child.measure(childMeasureSpec, childMeasureSpec)
                } else {
                    child.measure(
                        child.defaultWidthMeasureSpecWithMargin(atMostWidth),
                        child.defaultHeightMeasureSpec(0)
                    )
                    if (once) {
                        spareSpace -= child.getMeasureWidthWithMarginHorizontal()
                        once = false
                        if (spareSpace == 0) {
                            measureApart = true
                        }
                    } else {
                        val viewSpareWidth = child.getMeasureWidthWithMarginHorizontal()
                        if (viewSpareWidth < spareSpace) {
                            spareSpace -= viewSpareWidth
                        } else if (viewSpareWidth == spareSpace) {
                            spareSpace = 0
                            measureApart = true
                        } else {
                            //超过了剩余空间。
                            child.autoMeasure(childMeasureSpec, childMeasureSpec)
                            measureApart = true
                        }
                    }
                }
            }
        }
        return atMostWidth - spareSpace
    }

    /**
     * @see measureFullDisplay
     */
    protected fun View.autoMeasure(widthMeasureSpec: Int = defaultWidthMeasureSpec(this@CustomLayout), heightMeasureSpec: Int = defaultHeightMeasureSpec(this@CustomLayout)) {
        // The defaults read this layout's measuredWidth and measuredHeight as last stored, which
        // is 0 before its first setMeasuredDimension.
        if (visibility == View.GONE) return
        measure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * 只测量一次。
     */
    protected fun View.autoMeasureOnlyOnce(widthMeasureSpec: Int = defaultWidthMeasureSpec(this@CustomLayout), heightMeasureSpec: Int = defaultHeightMeasureSpec(this@CustomLayout)) {
        if (visibility == View.GONE) return
        // A view already measured to a non-zero width keeps its old size even if the constraints
        // changed, while a view measured to width 0 is measured again on every call.
        if (measuredWidth != 0) return
        measure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * 默认View的宽高MeasureSpec.
     *
     * 固定宽高时为该尺寸的EXACTLY；MATCH_PARENT时为给定尺寸的EXACTLY；
     * WRAP_CONTENT时为给定尺寸的AT_MOST。给定尺寸不大于0时为0的EXACTLY。
     */
    protected fun View.defaultWidthMeasureSpec(width: Int) = if (layoutParams.width != ViewGroup.LayoutParams.MATCH_PARENT) {
        // Examples: WRAP_CONTENT with width 200 gives AT_MOST 200; a fixed width of 48 gives
        // EXACTLY 48 whatever width is passed; MATCH_PARENT with width -5 gives EXACTLY 0.
        if (layoutParams.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            if (width > 0) {
                width.toAtMostMeasureSpec
            } else {
                0.toExactlyMeasureSpec
            }
        } else {
            layoutParams.width.toExactlyMeasureSpec
        }
    } else {
        if (width > 0) width.toExactlyMeasureSpec else 0.toExactlyMeasureSpec
    }

    /**
     * WRAP_CONTENT且给定高度为0时为UNSPECIFIED。
     */
    protected fun View.defaultHeightMeasureSpec(height: Int) = if (layoutParams.height != ViewGroup.LayoutParams.MATCH_PARENT) {
        if (layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            // Unlike width, a height of 0 here lets a WRAP_CONTENT child take its natural height,
            // and measureFullDisplay relies on this by passing 0.
            if (height == 0) {
                0.toUnspecifiedMeasureSpec
            } else if (height > 0) {
                height.toAtMostMeasureSpec
            } else {
                0.toExactlyMeasureSpec
            }
        } else {
            layoutParams.height.toExactlyMeasureSpec
        }
    } else {
        if (height > 0) height.toExactlyMeasureSpec else 0.toExactlyMeasureSpec
    }

    protected fun View.defaultWidthMeasureSpecWithMargin(atMostWidth: Int = this@CustomLayout.measuredWidth): Int {
        // Clamped at 0: limit 20 with margins 30 gives 0, so a WRAP_CONTENT child gets EXACTLY 0.
        return defaultWidthMeasureSpec(Math.max(0, atMostWidth - marginHorizontal()))
    }

    protected fun View.defaultWidthMeasureSpecWithMargin(atMostWidth: Int = this@CustomLayout.measuredWidth, vararg otherChildView: View): Int {
        // Not clamped, e.g. 300 - 16 - (100 + 8) = 176; a negative result still ends as EXACTLY 0
        // for WRAP_CONTENT and MATCH_PARENT children.
        var viewWidth = atMostWidth - marginHorizontal()
        otherChildView.forEach {
            viewWidth -= it.getMeasureWidthWithMarginHorizontal()
        }
        return defaultWidthMeasureSpec(viewWidth)
    }

    protected fun View.defaultHeightMeasureSpecWidthMargin(atMostHeight: Int = this@CustomLayout.measuredHeight): Int {
        // A remainder of exactly 0 reaches defaultHeightMeasureSpec as 0, which gives UNSPECIFIED
        // for WRAP_CONTENT.
        return defaultHeightMeasureSpec(atMostHeight - marginVertical())
    }

    protected fun View.defaultHeightMeasureSpecWidthMargin(atMostHeight: Int = this@CustomLayout.measuredHeight, vararg otherChildView: View): Int {
        var viewHeight = atMostHeight - marginVertical()
        otherChildView.forEach {
            viewHeight -= it.getMeasureHeightWithMarginVertical()
        }
        // A remainder of exactly 0 is replaced by MATCH_PARENT (-1), a negative size, so
        // WRAP_CONTENT and MATCH_PARENT children get EXACTLY 0 instead of UNSPECIFIED.
        return defaultHeightMeasureSpec(if (viewHeight == 0) ViewGroup.LayoutParams.MATCH_PARENT else viewHeight)
    }

    /**
     * Uses the parent's current measured size, which is only meaningful once that parent has been
     * measured.
     */
    protected fun View.defaultWidthMeasureSpec(parentView: ViewGroup): Int {
        return defaultWidthMeasureSpec(parentView.measuredWidth)
    }

    protected fun View.defaultHeightMeasureSpec(parentView: ViewGroup): Int {
        return defaultHeightMeasureSpec(parentView.measuredHeight)
    }

    /**
     * @see View.getMeasuredHeight
     *
     * View为GONE时返回0，不考虑外边距。
     */
    protected fun View.getMeasureHeight() = if (visibility == View.GONE) 0 else measuredHeight

    /**
     * [getMeasureHeight]的完整版，其中加上了[MarginLayoutParams]的边距。
     */
    protected fun View.getMeasureHeightWithMarginVertical() = if (visibility == View.GONE) 0 else measuredHeight + marginTop() + marginBottom()
    /**
     * For GONE views these return 0, margins included.
     */
    protected fun View.getMeasureHeightWithMarginBottom() = if (visibility == View.GONE) 0 else measuredHeight + marginBottom()
    protected fun View.getMeasureHeightWithMarginTop() = if (visibility == View.GONE) 0 else measuredHeight + marginTop()

    /**
     * @see View.getMeasureHeight
     */
    protected fun View.getMeasureWidth() = if (visibility == View.GONE) 0 else measuredWidth

    /**
     * @see View.getMeasureWidth
     */
    protected fun View.getMeasureWidthWithMarginHorizontal() = if (visibility == View.GONE) 0 else measuredWidth + marginLeft() + marginRight()
    protected fun View.getMeasureWidthWithMarginLeft() = if (visibility == View.GONE) 0 else measuredWidth + marginLeft()
    protected fun View.getMeasureWidthWithMarginRight() = if (visibility == View.GONE) 0 else measuredWidth + marginRight()

    /**
     * Height is unconstrained, so the view reports its natural height for the given width.
     */
    protected fun View.measureWidth(widthMeasureSpec: Int) = measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
    protected fun View.measure0() = 0.toExactlyMeasureSpec.let { measure(it, it) }
    protected fun View.measureUnspecified() = 0.toUnspecifiedMeasureSpec.let { measure(it, it) }

    /**
     * 当前的view是否需要布局，目前只判断是否为GONE。
     */
    protected fun View.needLayout() = visibility != View.GONE
    //endregion measure

    //region layout
    /**
     * 以测量后的宽高将View布局到(x, y)。
     */
    protected fun View.layout(x: Int, y: Int) {
        // Coordinates are in this layout's space, and the size comes from the last measure, so the
        // view must be measured first.
        layout(x, y, measuredWidth + x, measuredHeight + y)
    }

    protected fun View.layoutWhenNotGone(x: Int, y: Int) {
        // A GONE child keeps whatever bounds it had before.
        if (visibility == View.GONE) return
        layout(x, y)
    }

    /**
     * 从[left]开始水平依次布局子View。
     */
    protected fun horizontalLayout(left: Int, layoutY: Int, start: Int = 0, end: Int = childCount) {
        // Each child starts at the previous child's right plus its right margin plus its own left
        // margin; layoutY is used as the top for all children, without top margins. Example: left
        // 0, child with margins 4 and 6 and width 50 sits at 4..54, and the next child starts from
        // 60.
        var viewLeft = left
        for (index in start until end) {
            val child = getChildAt(index)
            if (child != null && child.needLayout()) {
                child.layout(viewLeft + child.marginLeft(), layoutY)
                viewLeft = child.right + child.marginRight()
            }
        }
    }

    protected fun horizontalLayout(left: Int, layoutY: Int, vararg views: View?) {
        var viewLeft = left
        views.forEach {
            // return@forEach skips only the GONE view and continues with the next one.
            it?.apply {
                if (!needLayout()) return@forEach
                it.layout(viewLeft + marginLeft(), layoutY)
                viewLeft = right + marginRight()
            }
        }
    }

    /**
     * Lets the View extensions below tell the layout itself apart from its children.
     */
    protected val rootLayout: CustomLayout = this
    //endregion layout

    //region location
    //region view

    /**
     * targetView.left + leftMargin
     */
    protected fun View.leftToLeftWithParams(targetView: View) = leftToLeft(targetView) + marginLeft()
    /**
     * Children's edges are in this layout's coordinates, but the layout's own left and top are in
     * its parent's, so the layout counts as 0 and its width and height as the far edges.
     */
    protected fun View.leftToLeft(targetView: View) = if (targetView == rootLayout) 0 else targetView.left
    protected fun View.leftToRightWithParams(targetView: View) = leftToRight(targetView) + marginLeft()
    protected fun View.leftToRight(targetView: View) = if (targetView == rootLayout) targetView.width else targetView.right
    protected fun View.leftToCenter(targetView: View) = leftToLeft(targetView) + targetView.width / 2
    protected fun View.rightToLeftWithParams(targetView: View) = rightToLeft(targetView) - marginRight()
    /**
     * Returns a left coordinate that puts the view's right edge on the target's left, e.g. target
     * left 200 and width 50 give 150; for the root this is -measuredWidth, fully outside.
     */
    protected fun View.rightToLeft(targetView: View) = if (targetView == rootLayout) -measuredWidth else (targetView.left - measuredWidth)
    protected fun View.rightToRightWithParams(targetView: View) = rightToRight(targetView) - marginRight()
    protected fun View.rightToRight(targetView: View) = if (targetView == rootLayout) targetView.width - measuredWidth else targetView.right - measuredWidth
    /**
     * Puts the right edge on the target's horizontal center: target right 300 and width 100 give
     * center 250, and a width of 50 gives 200.
     */
    protected fun View.rightToCenter(targetView: View) = (if (targetView == rootLayout) targetView.width else targetView.right) - targetView.width / 2 - measuredWidth
    protected fun View.topToTopWithParams(targetView: View) = topToTop(targetView) + marginTop()
    protected fun View.topToTop(targetView: View) = if (targetView == rootLayout) 0 else targetView.top
    protected fun View.topToBottomWithParams(targetView: View) = topToBottom(targetView) + marginTop()
    protected fun View.topToBottom(targetView: View) = if (targetView == rootLayout) targetView.height else targetView.bottom
    protected fun View.bottomToBottomWithParams(targetView: View) = bottomToBottom(targetView) - marginBottom()
    /**
     * Same result as bottomToBottom.
     */
    @Deprecated("please use bottomToBottom")
    protected fun View.bottomTobottom(targetView: View) = if (targetView == rootLayout) targetView.height - measuredHeight else targetView.bottom - measuredHeight
    protected fun View.bottomToBottom(targetView: View) = if (targetView == rootLayout) targetView.height - measuredHeight else targetView.bottom - measuredHeight
    protected fun View.bottomToTopWithParams(targetView: View) = bottomToTop(targetView) - marginBottom()
    /**
     * Returns a top that puts the view's bottom edge on the target's top.
     */
    protected fun View.bottomToTop(targetView: View) = if (targetView == rootLayout) -measuredHeight else targetView.top - measuredHeight

    /**
     * 与目标View基线对齐时的top。
     */
    protected fun View.alignBaseline(targetView: View) = targetView.top + targetView.baseline - baseline
    //endregion

    //region 居中
    protected fun View.centerVertical(targetView: View): Int = if (targetView == rootLayout) (targetView.height - measuredHeight) / 2 else targetView.top + (targetView.height - measuredHeight) / 2
    /**
     * Integer division: target width 101 and view width 50 give 25; a view wider than the target
     * gets a negative offset and overhangs both sides equally.
     */
    protected fun View.centerHorizontal(targetView: View): Int = if (targetView == rootLayout) (targetView.width - measuredWidth) / 2 else targetView.left + (targetView.width - measuredWidth) / 2

    /**
     * 允许两个View之间，在其中居中。
     */
    protected fun View.centerHorizontal(leftView: View, rightView: View): Int = leftView.right + (rightView.left - leftView.right - measuredWidth) / 2
    /**
     * The root as topView counts as 0, and the root as bottomView counts as its height. Example:
     * top view bottom 40, bottom view top 140 and height 50 give 40 + 25 = 65.
     */
    protected fun View.centerVertical(topView: View, bottomView: View): Int {
        val top = if (topView == rootLayout) 0 else topView.bottom
        return top + ((if (bottomView == rootLayout) rootLayout.height else bottomView.top) - top - measuredHeight) / 2
    }
    //endregion

    protected fun getCenterHorizontalLayoutLeft(gap: Int, targetView: View, vararg views: View): Int {
        // Returns an offset inside the target, not an absolute left. It uses measured widths
        // without margins, counting GONE views too, with one gap between each pair. With no views,
        // size - 1 is -1, so one gap is added back. Example: target 300, gap 10, views 100 and 80
        // give 110 / 2 = 55.
        var space = targetView.measuredWidth - gap * (views.size - 1)
        views.forEach {
            space -= it.measuredWidth
        }
        // The result is never negative; when the views fill or exceed the target, it is 0.
        if (space <= 0) return 0
        return space / 2
    }

    protected fun getCenterVerticalLayoutTop(gap: Int, targetView: View, vararg views: View): Int {
        // Vertical counterpart of getCenterHorizontalLayoutLeft using measured heights, e.g.
        // target 200, gap 8, views 40 and 40 give 112 / 2 = 56.
        var space = targetView.measuredHeight - gap * (views.size - 1)
        views.forEach {
            space -= it.measuredHeight
        }
        if (space <= 0) return 0
        return space / 2
    }
    //endregion view

    //-----------------------------------------------View---------------------------------------------------

}

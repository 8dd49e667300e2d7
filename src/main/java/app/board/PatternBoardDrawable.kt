/*
 * Draws a cross-stitch colouring board as one Drawable and runs its scripted animations. The board
 * has gridCols by gridRows cells; each cell takes its colour from a pixel of sourceBitmap. Hidden
 * cells show a letter, revealed cells show a stitched tile, and a palette of swatches sits beside
 * or below the board. The call order is: set sourceBitmap, pattern and orgBmp, then call
 * prepareCells, then buildTileCache, then set ready. The suspend animations change boardMatrix,
 * the reveal flags and the progress fields, and call frameListener once per step so the host can
 * redraw. draw() reads that shared state and paints it in layers.
 */
package app.board

import android.annotation.SuppressLint
import android.animation.FloatEvaluator
import android.animation.IntEvaluator
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.animation.AccelerateDecelerateInterpolator
import app.grid.indexOfCell
import app.tile.createPatternTile
import kotlinx.coroutines.delay
import kotlin.math.max
import kotlin.math.min
import com.dradenex.coloring.crossstitch.R

/**
 * viewWidth and viewHeight are in pixels. gridCols and gridRows are the pattern size in cells.
 * baseDurationMs is used as a count of animation steps, not as milliseconds, and each step lasts
 * at least 50 ms. frameListener receives this drawable and a running frame number after every
 * step.
 */
@SuppressLint("UseCompatLoadingForDrawables")
class PatternBoardDrawable(
    private val resources: Resources,
    private val level: Int,
    private var viewWidth: Int,
    private var viewHeight: Int,
    private val gridCols: Int,
    private val gridRows: Int,
    private val baseDurationMs: Int,
    private val frameListener: (PatternBoardDrawable, Int) -> Unit
) : Drawable() {

    /**
     * Layout unit relative to a 720-pixel short side; for example, 1080x1920 gives 1.5.
     */
    private var scale = min(viewWidth, viewHeight) / 720f
    /**
     * Cell edge in board pixels, truncated to an integer: scale 1.5 gives 90 and scale 0.9722
     * gives 58.
     */
    private var cellSize = (60 * scale).toInt()

    /**
     * Opacity of the whole board layer; runZoomAnimation fades it from 255 to 60.
     */
    private var alpha = 255
    /**
     * While true and elapsedSteps is at least 1, draw() paints the intro spark and glow;
     * runIntroAnimation clears it when it ends.
     */
    private var autoPlaying = true
    var drawTileCache = true

    var panning = false
    var animateZoom = false
    var drawMask = false
    private var showCaption = false
    var showStats = false
    private var showOverlay = false
    /**
     * Opacity of the finished overlay; runZoomAnimation raises it from 0 to 255.
     */
    private var highlightAlpha = 0

    /**
     * Eased 0..1 progress of animatePan; it slides the caption down from above the screen.
     */
    private var introProgress = 0f
    /**
     * Eased 0..1 progress of the ending; while it is above 0, the win picture rises from the
     * bottom.
     */
    private var outroProgress = 0f

    /**
     * Current step of runIntroAnimation; draw() uses it to place the spark and size the glow.
     */
    private var elapsedSteps = 0
    private var frameCount = 0

    var ready = false
    var needsRedraw = false
    var finished = false

    lateinit var orgBmp: Bitmap
    var sourceBitmap: Bitmap? = null
    private var tileCacheBitmap: Bitmap? = null
    private var maskBitmap: Bitmap? = null
    lateinit var pattern: Bitmap

    /**
     * Colour of each cell in row-major order, taken straight from sourceBitmap pixels by
     * prepareCells.
     */
    private var cellColors: IntArray? = null
    /**
     * Reveal flag of each cell, indexed like cellColors as gridCols * row + col.
     */
    private var revealed: BooleanArray? = null

    var playerName: String? = null
    /**
     * Index into WordTable.words and colorList of the highlighted colour. Hidden cells with this
     * label are shaded, and the stats bar counts this colour.
     */
    var selectedIndex = 0

    private val tilePaint = Paint().apply {
        isAntiAlias = true
        isDither = true
        isFilterBitmap = true
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
    }
    private val highlightPaint = Paint().apply {
        isAntiAlias = true
        isDither = true
        isFilterBitmap = true
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
    }
    private val labelPaint = Paint().apply {
        textAlign = Paint.Align.CENTER
        color = -9675213
        typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        isAntiAlias = true
    }
    private val labelShadowPaint = Paint().apply {
        textAlign = Paint.Align.CENTER
        color = Color.BLACK
        typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        isAntiAlias = true
    }
    private val selectionPaint = Paint().apply {
        style = Paint.Style.FILL
        color = Color.BLACK
        this.alpha = 35
    }

    /**
     * nameLabel shows the selected colour's word in the stats bar. scoreLabel serves both the
     * stats counter and the caption name, so each user sets its colour and alignment before
     * drawing.
     */
    private val nameLabel = LabelDrawable(resources, "A", true)
    private val scoreLabel = LabelDrawable(resources, "0/0", false)

    /** The caption's picture while no user's picture is shown. */
    val defaultHintBitmap: Bitmap = (resources.getDrawable(R.drawable.board_avatar, null) as BitmapDrawable).bitmap
    var hintBitmap: Bitmap = defaultHintBitmap

    private val destRect = RectF()
    private val cellRect = RectF()

    private val fitValues = FloatArray(6)

    /**
     * Per-colour stitched tile at pattern size; draw() uses these tiles for revealed cells when
     * zoomed in.
     */
    private var cellBitmaps = HashMap<Int, Bitmap>()
    private val clearPaint = Paint()
    /**
     * colorToLabel, colorToIndex and colorList are filled together in prepareCells, in first-seen
     * order of colours. A colour's index is its position in colorList and in WordTable.words.
     */
    private var colorToLabel = HashMap<Int, String>()
    private var colorToIndex = HashMap<Int, Int>()
    private var colorList = ArrayList<Int>()
    /**
     * Sized for the 128 colours a pattern can have, since colour indices index this and
     * dirtyFlags directly.
     */
    private var colorCounts = IntArray(128)

    /**
     * Draws one palette swatch; it is rebuilt on resize because its size depends on scale.
     */
    private var cellDrawable = CellDrawable(resources, scale)

    /**
     * Height of the palette band in portrait and width of the side panel in landscape. The board's
     * area is the view minus this band or panel.
     */
    private var bottomInset = scale * (if (viewHeight > viewWidth) 320f else 160f)
    private var sideInset = scale * 340f

    private val tileBitmap: Bitmap =
        (resources.getDrawable(R.drawable.board_stitch_tile, null) as BitmapDrawable).bitmap

    /**
     * Board size in pixels before boardMatrix is applied; for example, 40 columns at cellSize 90
     * gives 3600.
     */
    private var boardWidthCells = gridCols * cellSize
    private var boardHeightCells = gridRows * cellSize
    private var boardWidth = boardWidthCells.toFloat()
    private var boardHeight = boardHeightCells.toFloat()

    /**
     * True only for an instance built directly. copyForSize clears it on copies, so release() on a
     * copy does not recycle the bitmaps it shares.
     */
    private var initialized = true

    private val emptyCellBitmap: Bitmap =
        (resources.getDrawable(R.drawable.board_hidden_cell, null) as BitmapDrawable).bitmap

    init {
        (resources.getDrawable(R.drawable.board_intro_art, null) as BitmapDrawable).bitmap
    }

    private val captionBitmap: Bitmap =
        (resources.getDrawable(R.drawable.board_stats_bar, null) as BitmapDrawable).bitmap
    private val bottomArtBitmap: Bitmap =
        (resources.getDrawable(R.drawable.board_bottom_art, null) as BitmapDrawable).bitmap
    private val sideArtBitmap: Bitmap =
        (resources.getDrawable(R.drawable.board_side_art, null) as BitmapDrawable).bitmap
    private val sparkBitmap: Bitmap =
        (resources.getDrawable(R.drawable.board_spark, null) as BitmapDrawable).bitmap
    private val winBitmap: Bitmap =
        (resources.getDrawable(R.drawable.board_win, null) as BitmapDrawable).bitmap
    private val gameOverBitmap: Bitmap =
        (resources.getDrawable(R.drawable.board_finished_overlay, null) as BitmapDrawable).bitmap

    /**
     * Maps board pixels to screen pixels. The code only resets it or applies setScale, postScale
     * and postTranslate, so element 0 is the uniform scale and elements 2 and 5 are the offset.
     */
    private val boardMatrix = Matrix()
    private val matrixValues = FloatArray(9)

    /**
     * Starts the board at cover scale, filling its area in both directions and centred. For a
     * 1080x1920 view with a 40x60 grid, the area is 1080x1440 and the board is 3600x5400. Contain
     * is min(0.3, 0.267) = 0.267 and cover is 0.3. Scaling by 0.3/0.267 = 1.125 about the area
     * centre gives a 1080x1620 board that overflows 90 px above and below.
     */
    init {
        if (viewWidth > viewHeight) {
            fitMatrixTo(viewWidth - sideInset, viewHeight.toFloat())
            val ratio = getFitScale() / getMinScale()
            boardMatrix.postScale(
                ratio,
                ratio,
                (viewWidth - sideInset) / 2f,
                viewHeight / 2f
            )
        } else {
            fitMatrixTo(viewWidth.toFloat(), viewHeight - bottomInset)
            val ratio = getFitScale() / getMinScale()
            boardMatrix.postScale(
                ratio,
                ratio,
                viewWidth / 2f,
                (viewHeight - bottomInset) / 2f
            )
        }
    }

    /**
     * Number of steps in the intro. The spark moves during the first half and the glow grows
     * during the second.
     */
    private val animationSteps = baseDurationMs * 2 / 3

    /**
     * Fill for the expanding glow circle in the intro; draw() animates its alpha from 136 to 48.
     */
    private val glowPaint = Paint().apply {
        color = 16777215
        this.alpha = 136
    }

    private val inverseMatrix = Matrix()
    /**
     * One flag per colour index: true when no hidden cell has that colour. updateDirtyFlags fills
     * it and the palette swatches read it.
     */
    private val dirtyFlags = BooleanArray(128)
    /**
     * Scratch inverse used by animateZoomTo to find which board point lies under the pivot.
     */
    private val tmpMatrix = Matrix()

    companion object {
        // сдвиг, возвращающий поле в пределы экрана
        @JvmStatic
        fun clampOffset(pos: Float, bound: Float, size: Float): Float {
            val minPos = if (size <= bound) 0f else bound - size
            val maxPos = if (size <= bound) bound - size else 0f
            return if (pos < minPos) -pos + minPos else if (pos > maxPos) -pos + maxPos else 0f
        }
    }

    /**
     * Runs animationSteps frames. The step number is stored before each frame so draw() can place
     * the spark for that step.
     */
    suspend fun runIntroAnimation() {
        for (i in 0 until animationSteps) {
            val startTime = System.currentTimeMillis()
            elapsedSteps = i
            onFrame()
            waitForFrame(startTime)
        }
        autoPlaying = false
    }

    /**
     * Pads each step to at least 50 ms by suspending for the remainder, so a step count of 20
     * takes about one second. After finished is set it returns at once and the loops run out
     * without waiting.
     */
    private suspend fun waitForFrame(startTime: Long) {
        if (finished) return
        val elapsed = System.currentTimeMillis() - startTime
        if (elapsed < 50L) {
            delay(50 - elapsed)
        }
    }

    /**
     * Does nothing once finished. Otherwise it reports the current frame number, then advances it,
     * so the first frame is 0.
     */
    private fun onFrame() {
        if (finished) return
        frameListener(this, frameCount)
        frameCount++
    }

    /**
     * Rebuilds every size that depends on the view: scale, cellSize, board pixel size, insets and
     * the swatch drawable. reset() then refits the matrix and restores the starting reveal state.
     * Any animation progress is lost.
     */
    fun resize(w: Int, h: Int) {
        viewWidth = w
        viewHeight = h
        scale = min(w, h) / 720f
        cellSize = (60 * scale).toInt()
        boardWidthCells = gridCols * cellSize
        boardHeightCells = gridRows * cellSize
        boardWidth = boardWidthCells.toFloat()
        boardHeight = boardHeightCells.toFloat()
        cellDrawable = CellDrawable(resources, scale)
        bottomInset = scale * (if (viewHeight > viewWidth) 320f else 160f)
        sideInset = scale * 340f
        reset()
    }

    /**
     * Zooms about the centre of the board area, not the whole view, so the panel side stays fixed
     * while the board grows to about 1:1.
     */
    suspend fun zoomToFit() {
        if (viewWidth > viewHeight) {
            animateZoomTo(getMaxScale(), (viewWidth - sideInset) / 2f, viewHeight / 2f)
        } else {
            animateZoomTo(getMaxScale(), viewWidth / 2f, (viewHeight - bottomInset) / 2f)
        }
    }

    /**
     * Reveals the visible cells. It then pans right by about one visible width and reveals again,
     * then pans down and reveals again. Finally it marks every cell revealed. Each expansion
     * target is clamped to the last column or row. Its centre is converted to screen pixels with
     * boardMatrix, because panToPoint expects a screen point.
     */
    suspend fun expandReveal() {
        revealAllPoints()

        var visRect = getVisibleRect()
        val right = visRect.right
        val nextRight = min(right + (right - visRect.left), gridCols - 1)
        var expandRect = Rect(right, visRect.top, nextRight, visRect.bottom)
        var center = floatArrayOf(
            expandRect.centerX() * cellSize.toFloat(),
            expandRect.centerY() * cellSize.toFloat()
        )
        boardMatrix.mapPoints(center)
        panToPoint(center)

        revealAllPoints()

        visRect = getVisibleRect()
        val bottom = visRect.bottom
        val nextBottom = min(bottom + (bottom - visRect.top), gridRows - 1)
        expandRect = Rect(visRect.left, bottom, visRect.right, nextBottom)
        center = floatArrayOf(
            expandRect.centerX() * cellSize.toFloat(),
            expandRect.centerY() * cellSize.toFloat()
        )
        boardMatrix.mapPoints(center)
        panToPoint(center)

        revealAllPoints()

        revealed!!.fill(true)
        updateDirtyFlags()
        onFrame()
    }

    /**
     * Eases from the current scale and offset to contain scale for a targetX by targetY area,
     * centred. The offset blends from the starting one toward the centring offset, so at progress
     * 1 the result is exactly (targetX - s * boardWidthCells) / 2. The loop is inclusive, so there
     * are totalSteps + 1 frames. For baseDurationMs 30 that is 15 + 1.
     */
    private suspend fun animatePan(targetX: Float, targetY: Float) {
        val targetScale =
            (targetX / boardWidthCells).coerceAtMost(targetY / boardHeightCells)
        boardMatrix.getValues(matrixValues)
        val startTx = matrixValues[2]
        boardMatrix.getValues(matrixValues)
        val startTy = matrixValues[5]
        val startScale = getCurrentScale()
        // The caption appears for the rest of the session; introProgress below slides it in with
        // the pan.
        showCaption = true
        val totalSteps = (baseDurationMs * 500) / 1000
        if (totalSteps < 0) return
        for (step in 0..totalSteps) {
            val startTime = System.currentTimeMillis()
            val progress =
                AccelerateDecelerateInterpolator().getInterpolation(step.toFloat() / totalSteps)
            introProgress = progress
            val scaleVal =
                FloatEvaluator().evaluate(progress, startScale, targetScale)
            boardMatrix.setScale(scaleVal, scaleVal)
            val deltaY = (targetY - targetScale * boardHeightCells) * progress
            val deltaX = (targetX - targetScale * boardWidthCells) * progress
            boardMatrix.postTranslate(
                deltaX / 2f + (1 - progress) * startTx,
                deltaY / 2f + (1 - progress) * startTy
            )
            onFrame()
            waitForFrame(startTime)
        }
    }

    suspend fun panToFit() {
        if (viewWidth > viewHeight) {
            animatePan(viewWidth - sideInset, viewHeight.toFloat())
        } else {
            animatePan(viewWidth.toFloat(), viewHeight - bottomInset)
        }
    }

    /**
     * The pivot is first converted into board pixels, so that after each rescale the same board
     * point can be moved back under the pivot.
     */
    private suspend fun animateZoomTo(targetScale: Float, pivotX: Float, pivotY: Float) {
        val localPoint = floatArrayOf(pivotX, pivotY)
        tmpMatrix.reset()
        boardMatrix.invert(tmpMatrix)
        tmpMatrix.mapPoints(localPoint)
        val totalSteps = (baseDurationMs * 400) / 1000
        if (totalSteps < 0) return
        for (step in 0..totalSteps) {
            val startTime = System.currentTimeMillis()
            val progress =
                AccelerateDecelerateInterpolator().getInterpolation(step.toFloat() / totalSteps)
            // Interpolates from the scale read this step, not the starting scale, so each frame
            // covers part of the remaining gap. Progress reaches 1 at the last step, which lands
            // exactly on targetScale.
            val scaleVal = FloatEvaluator().evaluate(
                progress,
                getCurrentScale(),
                targetScale
            )
            // Both arguments are computed before postScale runs, so the ratio uses the same
            // current scale for x and y and yields scaleVal.
            boardMatrix.postScale(
                scaleVal / getCurrentScale(), scaleVal / getCurrentScale(),
                pivotX, pivotY
            )
            // Where the pivot's board point now lies on screen. The translation puts it back under
            // the pivot, keeping the zoom anchored.
            val values = floatArrayOf(localPoint[0], localPoint[1])
            boardMatrix.mapPoints(values)
            boardMatrix.postTranslate(pivotX - values[0], pivotY - values[1])
            onFrame()
            waitForFrame(startTime)
        }
    }

    override fun setAlpha(alpha: Int) {
        this.alpha = alpha
    }

    override fun getAlpha(): Int = alpha

    override fun getIntrinsicHeight(): Int = viewHeight

    override fun getIntrinsicWidth(): Int = viewWidth

    /**
     * Paints in layers: the board inside an optional alpha layer, then the intro spark, the
     * palette panel, the caption, the win picture and the finished overlay. Everything after the
     * alpha layer is painted at full opacity. Nothing is drawn until ready is set.
     */
    override fun draw(canvas: Canvas) {
        if (!ready) return
        val scoreLabel = this@PatternBoardDrawable.scoreLabel

        if (alpha != 0) {
            // A separate layer is needed only when the board is partly transparent. -1 marks that
            // no layer was saved.
            val layerId = if (alpha != 255) {
                canvas.saveLayerAlpha(0f, 0f, viewWidth.toFloat(), viewHeight.toFloat(), alpha)
            } else -1

            // The source picture is painted only while not panning and while zoomed out to at most
            // 80% of the maximum scale.
            if (!panning && !(getCurrentScale() > getMaxScale() * 0.8f)) {
                clearPaint.isAntiAlias = true
                clearPaint.isDither = true
                clearPaint.isFilterBitmap = true
                clearPaint.alpha = 255
                clearPaint.xfermode = null
                destRect.left = 0f
                destRect.top = 0f
                destRect.right = boardWidth
                destRect.bottom = boardHeight
                val saved = canvas.save()
                canvas.setMatrix(boardMatrix)
                canvas.drawBitmap(orgBmp, null, destRect, clearPaint)
                canvas.restoreToCount(saved)
            }

            // Paints the stitched cache in an offscreen layer, then erases it with DST_OUT through
            // maskBitmap. Mask pixels are black for cells hidden at preparation, so those stitches
            // vanish. Filtering is turned off for the mask so each one-pixel mask cell scales to a
            // hard-edged cell square.
            if (!drawMask) {
                val maskRestore = canvas.saveLayer(0f, 0f, viewWidth.toFloat(), viewHeight.toFloat(), null)
                canvas.setMatrix(boardMatrix)
                clearPaint.isAntiAlias = true
                clearPaint.isDither = true
                clearPaint.isFilterBitmap = true
                clearPaint.alpha = 255
                clearPaint.xfermode = null
                destRect.left = 0f
                destRect.top = 0f
                destRect.right = boardWidth
                destRect.bottom = boardHeight
                canvas.drawBitmap(tileCacheBitmap!!, null, destRect, clearPaint)
                clearPaint.isAntiAlias = false
                clearPaint.isDither = false
                clearPaint.isFilterBitmap = false
                clearPaint.alpha = 255
                clearPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
                canvas.drawBitmap(maskBitmap!!, null, destRect, clearPaint)
                canvas.restoreToCount(maskRestore)
            }

            // When drawTileCache is off, the whole stitched cache is painted without a mask.
            if (!drawTileCache) {
                canvas.save()
                canvas.setMatrix(boardMatrix)
                val tileCache = tileCacheBitmap
                clearPaint.isAntiAlias = true
                clearPaint.isDither = true
                clearPaint.isFilterBitmap = true
                clearPaint.alpha = 255
                clearPaint.xfermode = null
                destRect.left = 0f
                destRect.top = 0f
                destRect.right = boardWidth
                destRect.bottom = boardHeight
                if (tileCache != null) canvas.drawBitmap(tileCache, null, destRect, clearPaint)
                canvas.restore()
            }

            val labelRef = WordTable.words
            val currentScale = getCurrentScale()
            // Cell detail starts at twice the scale that fits the whole board in the whole view,
            // but never above the maximum scale.
            val minScale = min(
                computeMinScale(viewWidth.toFloat(), viewHeight.toFloat()) * 2f,
                getMaxScale()
            )

            // textAlpha fades the detail in from 0 at minScale to 255 at max. For example, with
            // minScale 0.5 and max 1, scale 0.75 gives 127.
            if (currentScale >= minScale) {
                // A pending redraw request hides every cell once, then clears itself.
                if (needsRedraw) {
                    revealed!!.fill(false)
                    needsRedraw = false
                }

                val textAlpha =
                    min(((currentScale - minScale) / (getMaxScale() - minScale) * 255).toInt(), 255)
                canvas.save()
                canvas.setMatrix(boardMatrix)
                // The board area's corners (0,0), (w',0) and (0,h') are mapped back to board
                // pixels. The matrix only scales and translates, so these x and y values bound the
                // visible cells, which are then clamped to the grid.
                fitValues[0] = 0f
                fitValues[1] = 0f
                fitValues[2] =
                    viewWidth.toFloat() - (if (viewWidth > viewHeight) sideInset else 0f)
                fitValues[3] = 0f
                fitValues[4] = 0f
                fitValues[5] =
                    viewHeight.toFloat() - (if (viewWidth <= viewHeight) bottomInset else 0f)
                inverseMatrix.reset()
                boardMatrix.invert(inverseMatrix)
                inverseMatrix.mapPoints(fitValues)
                val startCol = max((fitValues[0] / cellSize).toInt(), 0)
                    .let { min(it, gridCols - 1) }
                val startRow = max((fitValues[1] / cellSize).toInt(), 0)
                    .let { min(it, gridRows - 1) }
                val endCol = min(max((fitValues[2] / cellSize).toInt(), 0), gridCols - 1)
                val endRow = min(max((fitValues[5] / cellSize).toInt(), 0), gridRows - 1)
                // Half a cell but at most 64 board pixels, which the matrix then scales.
                val textSize = min(cellSize * 0.5f, 64f)
                labelPaint.textSize = textSize
                labelPaint.alpha = textAlpha
                labelShadowPaint.textSize = textSize
                labelShadowPaint.alpha = textAlpha
                val fm = labelPaint.fontMetrics
                // Moves the baseline so the glyph box is centred on the cell centre. With ascent
                // -40 and descent 10, the text is drawn 15 px below the centre.
                val baseline = (fm.descent - fm.ascent) * 0.5f - fm.descent
                tilePaint.shader = null
                tilePaint.setAlpha(textAlpha)
                val folderRef = cellBitmaps
                for (col in startCol..endCol) {
                    for (row in startRow..endRow) {
                        cellRect.left = cellSize * col.toFloat()
                        cellRect.top = cellSize * row.toFloat()
                        cellRect.right = cellRect.left + cellSize
                        cellRect.bottom = cellRect.top + cellSize
                        val cellIndex = gridCols * row + col
                        // Revealed cells get their colour's stitched tile; a colour with no tile
                        // leaves the cell blank.
                        if (revealed!![cellIndex]) {
                            val tile = folderRef[cellColors!![cellIndex]]
                            if (tile != null) {
                                canvas.drawBitmap(tile, null, cellRect, highlightPaint)
                                cellRect.bottom = cellSize * row.toFloat() + cellSize
                            }
                        } else {
                            // Hidden cells show the hidden-cell picture with the colour's letter.
                            // Cells matching the selected word are also shaded and use the dark
                            // text paint.
                            val label = colorToLabel[cellColors!![indexOfCell(sourceBitmap, row, col)]]
                                ?: "A"
                            canvas.drawBitmap(emptyCellBitmap, null, cellRect, tilePaint)
                            val selIdx = selectedIndex
                            if (selIdx >= 0 && labelRef[selIdx] == label) {
                                canvas.drawRect(cellRect, selectionPaint)
                                canvas.drawText(
                                    label,
                                    (col.toFloat() + 0.5f) * cellSize,
                                    (row.toFloat() + 0.5f) * cellSize + baseline,
                                    labelShadowPaint
                                )
                            } else {
                                canvas.drawText(
                                    label,
                                    (col.toFloat() + 0.5f) * cellSize,
                                    (row.toFloat() + 0.5f) * cellSize + baseline,
                                    labelPaint
                                )
                            }
                        }
                    }
                }
                canvas.restore()
            }

            // The stats bar slides down from -64 * scale to 16 * scale as the zoom goes from cover
            // scale to maximum scale.
            if (showStats) {
                val scaleProgress =
                    (getCurrentScale() - getFitScale()) / (getMaxScale() - getFitScale())
                val statsX = 16f * scale
                val statsY = FloatEvaluator().evaluate(
                    scaleProgress,
                    -64f * scale,
                    statsX
                )
                val saved = canvas.save()
                canvas.drawBitmap(
                    captionBitmap, null, RectF(
                        statsX, statsY,
                        236f * scale + statsX,
                        64f * scale + statsY
                    ), null
                )
                val name = labelRef[selectedIndex].toString()
                nameLabel.text = name
                nameLabel.setTextSizePx(32f * scale)
                nameLabel.setBounds(
                    statsX.toInt(), statsY.toInt(),
                    (90f * scale).toInt(), (64f * scale + statsY).toInt()
                )
                nameLabel.draw(canvas)
                scoreLabel.paint.color = Color.WHITE
                scoreLabel.paint.textAlign = Paint.Align.CENTER
                // Counts the revealed cells of the selected colour against that colour's total
                // from prepareCells.
                val colorKey = findColorForIndex(selectedIndex)
                var shownCount = 0
                for (i in cellColors!!.indices) {
                    if (cellColors!![i] == colorKey && revealed!![i]) shownCount++
                }
                scoreLabel.text = "$shownCount/${colorCounts[selectedIndex]}"
                scoreLabel.setTextSizePx(28f * scale)
                scoreLabel.setBounds(
                    (90f * scale).toInt(), statsY.toInt(),
                    (236f * scale + statsX).toInt(), (64f * scale + statsY).toInt()
                )
                scoreLabel.draw(canvas)
                canvas.restoreToCount(saved)
            }

            if (layerId >= 0) canvas.restoreToCount(layerId)
        }

        // The spark flies in from (0.4w, 0.3h) off centre to the centre during the first half of
        // the intro. In the second half, the glow grows to 200 * scale and its alpha falls from
        // 136 to 48. For example, with 20 steps, step 15 gives an eased 0.5: radius 100 * scale
        // and alpha 92.
        if (autoPlaying && elapsedSteps >= 1) {
            val interpolator = AccelerateDecelerateInterpolator()
            val progress = min(interpolator.getInterpolation(elapsedSteps * 2f / animationSteps), 1f)
            val offsetX = FloatEvaluator().evaluate(progress, viewWidth * 0.4f, 0f)
            val offsetY = FloatEvaluator().evaluate(progress, viewHeight * 0.3f, 0f)
            val starSize = scale * 0.5f
            if (elapsedSteps >= animationSteps / 2) {
                val flashProgress =
                    max(min(interpolator.getInterpolation((elapsedSteps * 2f - animationSteps) / animationSteps), 1f), 0f)
                val glowRadius = FloatEvaluator().evaluate(flashProgress, 0f, scale * 200f)
                glowPaint.alpha = IntEvaluator().evaluate(flashProgress, 136, 48)
                canvas.drawCircle(
                    viewWidth * 0.5f, viewHeight * 0.5f,
                    glowRadius, glowPaint
                )
            }
            val starMatrix = Matrix()
            starMatrix.postScale(starSize, starSize)
            starMatrix.postTranslate(offsetX + viewWidth * 0.5f, offsetY + viewHeight * 0.5f)
            canvas.save()
            canvas.setMatrix(starMatrix)
            canvas.drawBitmap(sparkBitmap, 0f, 0f, null)
            canvas.restore()
        }

        // Landscape keeps the palette in a right panel of width sideInset. With animateZoom, the
        // panel slides out to the right edge as the scale goes from contain to the whole view's
        // cover scale.
        if (viewWidth > viewHeight) {
            val scaleRatio = getCurrentScale()
            var panelStart = viewWidth - sideInset
            if (animateZoom) {
                val progress = (scaleRatio - getMinScale()) / (computeScale(
                    viewWidth.toFloat(),
                    viewHeight.toFloat()
                ) - getMinScale())
                panelStart = (viewWidth - sideInset).let { start ->
                    FloatEvaluator().evaluate(progress, start, viewWidth)
                }
            }
            val saved = canvas.save()
            val panelRight = viewWidth.toFloat()
            val panelBottom = viewHeight.toFloat()
            val panelPaint = Paint()
            panelPaint.style = Paint.Style.FILL
            panelPaint.color = Color.rgb(33, 33, 33)
            canvas.drawRect(panelStart, 0f, panelRight, panelBottom, panelPaint)
            val tileSize = (80f * scale).toInt()
            val artW = sideArtBitmap.width * scale * 2f / 3f
            val artH = sideArtBitmap.height * scale * 2f / 3f
            val artLeft = ((sideInset - artW) / 2f + panelStart).toInt()
            val artTop = (10f * scale).toInt()
            canvas.drawBitmap(
                sideArtBitmap, null,
                Rect(artLeft, artTop, (artLeft + artW).toInt(), (10f * scale + artH).toInt()),
                null
            )
            canvas.restoreToCount(saved)
            // Four swatch columns start two tiles below the top, with as many rows as fit after
            // those two. Swatch idx is row * 4 + col, and slots past colorList.size are left
            // empty.
            val cols = 4
            val rows = viewHeight / tileSize - 2
            val baseLeft = (sideInset.toInt() - tileSize * cols) / 2 + panelStart.toInt()
            for (row in 0 until rows) {
                for (col in 0 until cols) {
                    val idx = row * cols + col
                    if (idx < colorList.size) {
                        val colorKey = findColorForIndex(idx)
                        cellDrawable.bind(colorKey, idx, idx == selectedIndex, dirtyFlags[idx])
                        val left = col * tileSize + baseLeft
                        val top = row * tileSize + tileSize * 2
                        cellDrawable.setBounds(left, top, left + tileSize, top + tileSize)
                        cellDrawable.draw(canvas)
                    }
                }
            }
        } else {
            // Portrait keeps the palette in a bottom band of height bottomInset. With animateZoom,
            // it slides down off screen in the same way.
            val scaleRatio = getCurrentScale()
            var panelStart = viewHeight - bottomInset
            if (animateZoom) {
                val progress = (scaleRatio - getMinScale()) / (computeScale(
                    viewWidth.toFloat(),
                    viewHeight.toFloat()
                ) - getMinScale())
                panelStart = FloatEvaluator().evaluate(
                    progress,
                    viewHeight - bottomInset,
                    viewHeight
                )
            }
            val saved = canvas.save()
            val panelRight = viewWidth.toFloat()
            val panelBottom = viewHeight.toFloat()
            val panelPaint = Paint()
            panelPaint.style = Paint.Style.FILL
            panelPaint.color = Color.rgb(33, 33, 33)
            canvas.drawRect(0f, panelStart, panelRight, panelBottom, panelPaint)
            val artW = bottomArtBitmap.width * scale * 2f / 3f
            val artH = bottomArtBitmap.height * scale * 2f / 3f
            val artLeft = (viewWidth - artW) / 2f
            val artTop = panelStart + 2f
            canvas.drawBitmap(
                bottomArtBitmap,
                null,
                Rect(artLeft.toInt(), artTop.toInt(), (artLeft + artW).toInt(), (artTop + artH).toInt()),
                null
            )
            canvas.restoreToCount(saved)
            val tileSize = (80f * scale).toInt()
            // As many columns as fit across the view, centred, with three rows starting one tile
            // below the band top. At 1080 px and scale 1.5, tiles are 120 px, giving 9 columns and
            // up to 27 swatches.
            val cols = viewWidth / tileSize
            val baseLeft = (viewWidth - tileSize * cols) / 2
            for (row in 0 until 3) {
                for (col in 0 until cols) {
                    val idx = row * cols + col
                    if (idx < colorList.size) {
                        val colorKey = findColorForIndex(idx)
                        cellDrawable.bind(colorKey, idx, idx == selectedIndex, dirtyFlags[idx])
                        val left = col * tileSize + baseLeft
                        val top = panelStart.toInt() + tileSize + row * tileSize
                        cellDrawable.setBounds(left, top, left + tileSize, top + tileSize)
                        cellDrawable.draw(canvas)
                    }
                }
            }
        }

        // The caption drops from -iconSize to the margin as introProgress goes from 0 to 1. It
        // shows hintBitmap, a ring and the player name, or "Anonymous".
        if (showCaption) {
            val margin = 16f * scale
            val iconSize = 80f * scale
            val textSize = 40f * scale
            val iconLeft = margin
            val iconRight = iconLeft + iconSize
            val textLeft = iconRight + margin
            val panelWidth = 360f * scale
            val panelTop = FloatEvaluator().evaluate(introProgress, -iconSize, margin)
            val saved = canvas.save()
            canvas.drawBitmap(
                hintBitmap, null,
                RectF(iconLeft, panelTop, iconRight, panelTop + iconSize), null
            )
            val textY = panelTop + textSize
            val ringPaint = Paint()
            ringPaint.style = Paint.Style.STROKE
            ringPaint.strokeWidth = 4f * scale
            ringPaint.color = Color.WHITE
            canvas.drawCircle(iconLeft + textSize, textY, textSize, ringPaint)
            scoreLabel.text = playerName ?: "Anonymous"
            scoreLabel.setTextSizePx(textSize)
            val scorePaint = scoreLabel.paint
            scorePaint.color = Color.DKGRAY
            scorePaint.textAlign = Paint.Align.LEFT
            scoreLabel.setBounds(
                (textLeft - panelWidth).toInt(), panelTop.toInt(),
                (textLeft + panelWidth).toInt(), (panelTop + iconSize).toInt()
            )
            scoreLabel.draw(canvas)
            canvas.restoreToCount(saved)
        }

        // The win picture's top moves from the bottom edge up to 4/5 of the view height; that
        // target uses integer division.
        if (outroProgress > 0f) {
            val progress = FloatEvaluator().evaluate(outroProgress, viewHeight, viewHeight * 4 / 5)
            val saved = canvas.save()
            val winLeft = (viewWidth.toFloat() - winBitmap.width * scale) / 2f
            val winRight = (viewWidth.toFloat() - winBitmap.width * scale) / 2f + winBitmap.width * scale
            val winBottom = progress + winBitmap.height * scale
            canvas.drawBitmap(winBitmap, null, RectF(winLeft, progress, winRight, winBottom), null)
            canvas.restoreToCount(saved)
        }

        // The finished overlay is centred at scale size, and its opacity follows highlightAlpha.
        if (showOverlay) {
            val saved = canvas.save()
            val overlayLeft = (viewWidth.toFloat() - gameOverBitmap.width * scale) / 2f
            val overlayTop = (viewHeight.toFloat() - gameOverBitmap.height * scale) / 2f
            val overlayRight = (viewWidth.toFloat() - gameOverBitmap.width * scale) / 2f + gameOverBitmap.width * scale
            val overlayBottom = (viewHeight.toFloat() - gameOverBitmap.height * scale) / 2f + gameOverBitmap.height * scale
            clearPaint.isAntiAlias = true
            clearPaint.isDither = true
            clearPaint.isFilterBitmap = true
            clearPaint.alpha = highlightAlpha
            clearPaint.xfermode = null
            canvas.drawBitmap(
                gameOverBitmap, null,
                RectF(overlayLeft, overlayTop, overlayRight, overlayBottom), clearPaint
            )
            canvas.restoreToCount(saved)
        }
    }

    /**
     * Reveals the visible cells over 3 * baseDurationMs + 1 eased frames. Each frame turns on a
     * prefix of the list sized by progress, and points the selection at the colour of the last
     * cell turned on.
     */
    private suspend fun revealAllPoints() {
        val visRect = getVisibleRect()
        val points = ArrayList<Point>()
        for (col in visRect.left..visRect.right) {
            for (row in visRect.top..visRect.bottom) {
                points.add(Point(col, row))
            }
        }
        // Orders cells by palette index so colours appear in palette order. The list sort is
        // stable, so cells of one colour keep column-major order.
        points.sortWith(Comparator { first, second ->
            val firstIndex = colorToIndex[cellColors!![gridCols * first.y + first.x]] ?: 0
            val secondIndex = colorToIndex[cellColors!![gridCols * second.y + second.x]] ?: 0
            firstIndex.compareTo(secondIndex)
        })
        val totalSteps = (baseDurationMs * 3000) / 1000
        if (totalSteps < 0) return
        for (step in 0..totalSteps) {
            val startTime = System.currentTimeMillis()
            val progress =
                AccelerateDecelerateInterpolator().getInterpolation(step.toFloat() / totalSteps)
            val count = (points.size * progress).toInt()
            val end = min(count, points.size)
            if (end > 0) {
                for (i in 0 until end) {
                    val p = points[i]
                    val idx = gridCols * p.y + p.x
                    if (!revealed!![idx]) {
                        revealed!![gridCols * p.y + p.x] = true
                    }
                }
                val p = points[end - 1]
                selectedIndex = colorToIndex[cellColors!![gridCols * p.y + p.x]] ?: 0
            }
            updateDirtyFlags()
            onFrame()
            waitForFrame(startTime)
        }
    }

    /**
     * Only the instance that built the bitmaps recycles them: cell tiles, mask, source and tile
     * cache. Copies skip this. Any exception is ignored. orgBmp, pattern and the resource bitmaps
     * are left alone.
     */
    fun release() {
        if (!initialized) return
        try {
            for ((_, bitmap) in cellBitmaps) {
                if (!bitmap.isRecycled) {
                    bitmap.recycle()
                }
            }
            val mask = maskBitmap
            if (mask != null && !mask.isRecycled) {
                maskBitmap?.recycle()
                maskBitmap = null
            }
            val source = sourceBitmap
            if (source != null && !source.isRecycled) {
                sourceBitmap?.recycle()
                sourceBitmap = null
            }
            val tileCache = tileCacheBitmap
            if (tileCache != null && !tileCache.isRecycled) {
                tileCacheBitmap?.recycle()
                tileCacheBitmap = null
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Needs sourceBitmap of at least gridCols by gridRows pixels, and pattern. It maps each
     * distinct pixel colour, in first-seen order, to the next entry of WordTable.words. More
     * distinct colours than that list or the 128-slot arrays would go past their ends. Calling it
     * twice would keep the previous maps and counts.
     */
    fun prepareCells() {
        val size = gridCols * gridRows
        cellColors = IntArray(size)
        revealed = BooleanArray(size)
        maskBitmap = Bitmap.createBitmap(gridCols, gridRows, Bitmap.Config.ALPHA_8)
        var nextIndex = 0
        for (row in 0 until gridRows) {
            for (col in 0 until gridCols) {
                val pixel = sourceBitmap!!.getPixel(col, row)
                val cellIndex = gridCols * row + col
                cellColors!![cellIndex] = pixel
                if (colorToLabel[pixel] == null) {
                    colorToLabel[pixel] = WordTable.words[nextIndex]
                    colorToIndex[pixel] = nextIndex
                    colorList.add(pixel)
                    nextIndex++
                }
                // правая половина поля открыта с самого начала
                if (col >= gridCols / 2) {
                    revealed!![cellIndex] = true
                }
                colorCounts[colorToIndex[pixel]!!] = colorCounts[colorToIndex[pixel]!!] + 1
                // Mask pixel alpha 0 keeps the stitch and black erases it; draw() uses it with
                // DST_OUT.
                maskBitmap!!.setPixel(col, row, if (revealed!![cellIndex]) 0 else Color.BLACK)
            }
        }
        for (color in colorList) {
            cellBitmaps[color] =
                createPatternTile(tileBitmap, pattern, color, pattern.width, pattern.height)
        }
    }

    /**
     * Must run after prepareCells. It paints every cell once into a single bitmap of tileSize
     * pixels per cell, filled with a repeating tile of the cell's colour. Any exception is
     * swallowed, which can leave the cache missing or partial.
     */
    fun buildTileCache() {
        try {
            // размер клетки в кэше зависит от размера поля
            val tileSize = if (max(gridCols, gridRows) >= 200) {
                5
            } else if (max(gridCols, gridRows) >= 160) {
                8
            } else {
                10
            }
            tileCacheBitmap = Bitmap.createBitmap(
                gridCols * tileSize, gridRows * tileSize, Bitmap.Config.ARGB_8888
            )
            val paints = HashMap<Int, Paint>()
            val tiles = ArrayList<Bitmap>()
            for (color in colorList) {
                val tile = createPatternTile(tileBitmap, pattern, color, tileSize, tileSize)
                tiles.add(tile)
                val shader = BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
                val paint = Paint()
                paint.isAntiAlias = true
                paint.isDither = true
                paint.isFilterBitmap = true
                paint.shader = shader
                paints[color] = paint
            }
            val cacheCanvas = Canvas(tileCacheBitmap!!)
            val rect = RectF()
            for (col in 0 until gridCols) {
                for (row in 0 until gridRows) {
                    val color = cellColors!![sourceBitmap!!.width * row + col]
                    val size = tileSize.toFloat()
                    rect.left = col * size
                    rect.top = row * size
                    rect.right = rect.left + size
                    rect.bottom = rect.top + size
                    cacheCanvas.drawRect(rect, paints[color]!!)
                }
            }
            // The pixels are already in the cache, so the shaders and small tiles can be released.
            for ((_, paint) in paints) {
                paint.reset()
            }
            for (tile in tiles) {
                tile.recycle()
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Restores the starting state: full opacity, overlays and panels off, intro pending, right
     * half revealed. It refits the matrix to cover scale exactly as the init block does.
     */
    fun reset() {
        alpha = 255
        showOverlay = false
        showStats = false
        animateZoom = false
        autoPlaying = true
        panning = false
        drawMask = false
        drawTileCache = true
        showCaption = false
        elapsedSteps = 0
        introProgress = 0f
        outroProgress = 0f
        frameCount = 0
        boardMatrix.reset()
        if (revealed != null) {
            for (row in 0 until gridRows) {
                for (col in 0 until gridCols) {
                    revealed!![gridCols * row + col] = col >= gridCols / 2
                }
            }
        }
        if (viewWidth > viewHeight) {
            fitMatrixTo(viewWidth - sideInset, viewHeight.toFloat())
            val ratio = getFitScale() / getMinScale()
            boardMatrix.postScale(
                ratio,
                ratio,
                (viewWidth - sideInset) / 2f,
                viewHeight / 2f
            )
        } else {
            fitMatrixTo(viewWidth.toFloat(), viewHeight - bottomInset)
            val ratio = getFitScale() / getMinScale()
            boardMatrix.postScale(
                ratio,
                ratio,
                viewWidth / 2f,
                (viewHeight - bottomInset) / 2f
            )
        }
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {}

    @Deprecated(
        "Deprecated in Java",
        ReplaceWith("PixelFormat.TRANSLUCENT", "android.graphics.PixelFormat")
    )
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    /**
     * Builds an instance for another view size. Bitmaps and colour maps are shared by reference;
     * counts, cell colours and reveal flags are copied so progress can diverge. The copy has
     * initialized cleared, so release() on it frees nothing.
     */
    fun copyForSize(
        w: Int,
        h: Int,
        frameListenerRef: (PatternBoardDrawable, Int) -> Unit
    ): PatternBoardDrawable {
        val copy = PatternBoardDrawable(
            resources, level, w, h,
            gridCols, gridRows, baseDurationMs, frameListenerRef
        )
        copy.orgBmp = orgBmp
        copy.sourceBitmap = sourceBitmap
        copy.tileCacheBitmap = tileCacheBitmap
        copy.pattern = pattern
        copy.colorList = colorList
        copy.cellBitmaps = cellBitmaps
        copy.colorToLabel = colorToLabel
        copy.colorToIndex = colorToIndex
        copy.colorCounts = colorCounts.copyOf()
        copy.cellColors = cellColors?.copyOf()
        copy.revealed = revealed?.copyOf()
        copy.maskBitmap = maskBitmap
        copy.initialized = false
        copy.hintBitmap = hintBitmap
        copy.playerName = playerName
        copy.ready = ready
        return copy
    }

    /**
     * All flags start true, and any colour with a hidden cell is cleared. True therefore means
     * every cell of that colour is revealed, or no cell uses that index.
     */
    fun updateDirtyFlags() {
        dirtyFlags.fill(true)
        for (i in revealed!!.indices) {
            if (!revealed!![i]) {
                val idx = colorToIndex[cellColors!![i]] ?: 0
                dirtyFlags[idx] = false
            }
        }
    }

    /**
     * Linear search of the label map for the colour whose word matches index. Returns 0 for a
     * negative index or when nothing matches.
     */
    fun findColorForIndex(index: Int): Int {
        if (index < 0) return 0
        for ((color, label) in colorToLabel) {
            if (label == WordTable.words[index]) return color
        }
        return 0
    }

    /**
     * Runs baseDurationMs + 7 frames. The overlay appears from step 6. Up to step baseDurationMs,
     * the board fades to alpha 60, the overlay fades in, and the board eases to cover the whole
     * view, centred. From that step on, the win picture rises over the last 6 steps. For example,
     * 30 gives steps 0..36, with the outro from step 30.
     */
    suspend fun runZoomAnimation() {
        showCaption = true
        showStats = false
        val startScale = getCurrentScale()
        boardMatrix.getValues(matrixValues)
        val startTx = matrixValues[2]
        boardMatrix.getValues(matrixValues)
        val startTy = matrixValues[5]
        val totalSteps = baseDurationMs
        val gameOverStart = 6
        if (totalSteps + gameOverStart < 0) return
        val totalEndStep = totalSteps + gameOverStart
        for (step in 0..totalEndStep) {
            val startTime = System.currentTimeMillis()
            if (step >= gameOverStart) {
                showOverlay = true
            }
            if (step <= totalSteps) {
                val progress = min(
                    AccelerateDecelerateInterpolator().getInterpolation(step.toFloat() / totalSteps),
                    1f
                )
                alpha = IntEvaluator().evaluate(progress, 255, 60)
                highlightAlpha = IntEvaluator().evaluate(progress, 0, 255)
                val fitScale = max(
                    viewWidth.toFloat() / boardWidthCells,
                    viewHeight.toFloat() / boardHeightCells
                )
                val scaleVal = FloatEvaluator().evaluate(progress, startScale, fitScale)
                boardMatrix.setScale(scaleVal, scaleVal)
                val deltaY = (viewHeight - boardHeightCells * fitScale) * progress
                val deltaX = (viewWidth - fitScale * boardWidthCells) * progress
                boardMatrix.postTranslate(
                    deltaX / 2f + (1 - progress) * startTx,
                    deltaY / 2f + (1 - progress) * startTy
                )
            }
            if (step >= totalSteps) {
                outroProgress = AccelerateDecelerateInterpolator().getInterpolation(
                    (step - totalSteps) / 6f
                )
            }
            onFrame()
            waitForFrame(startTime)
        }
    }

    /**
     * Same mapping as in draw(). The Rect holds inclusive cell indices clamped to the grid, not
     * pixels.
     */
    private fun getVisibleRect(): Rect {
        fitValues[0] = 0f
        fitValues[1] = 0f
        fitValues[2] = viewWidth.toFloat() - (if (viewWidth > viewHeight) sideInset else 0f)
        fitValues[3] = 0f
        fitValues[4] = 0f
        fitValues[5] = viewHeight.toFloat() - (if (viewWidth <= viewHeight) bottomInset else 0f)
        inverseMatrix.reset()
        boardMatrix.invert(inverseMatrix)
        inverseMatrix.mapPoints(fitValues)
        val startCol = max((fitValues[0] / cellSize).toInt(), 0).let { min(it, gridCols - 1) }
        val startRow = max((fitValues[1] / cellSize).toInt(), 0).let { min(it, gridRows - 1) }
        val endCol = min(max((fitValues[2] / cellSize).toInt(), 0), gridCols - 1)
        val endRow = min(max((fitValues[5] / cellSize).toInt(), 0), gridRows - 1)
        return Rect(startCol, startRow, endCol, endRow)
    }

    /**
     * Moves the given screen point toward the view centre. Each step adds the eased progress
     * gained since the last step, so the increments sum to the full distance. After each step,
     * clampOffset keeps the board within the whole view.
     */
    private suspend fun panToPoint(target: FloatArray) {
        var previous = 0f
        val totalSteps = (baseDurationMs * 400) / 1000
        val targetX = viewWidth / 2 - target[0]
        val targetY = viewHeight / 2 - target[1]
        if (totalSteps < 0) return
        for (step in 0..totalSteps) {
            val startTime = System.currentTimeMillis()
            val frameNum = AccelerateDecelerateInterpolator().getInterpolation(
                step.toFloat() / totalSteps
            )
            boardMatrix.postTranslate(
                (frameNum - previous) * targetX,
                (frameNum - previous) * targetY
            )
            boardMatrix.getValues(matrixValues)
            val originX = matrixValues[2]
            val originY = matrixValues[5]
            val scale = getCurrentScale()
            val scaledWidth = boardWidth * scale
            val scaledHeight = boardHeight * scale
            val clampX = clampOffset(originX, viewWidth.toFloat(), scaledWidth)
            val clampY = clampOffset(originY, viewHeight.toFloat(), scaledHeight)
            if (clampX != 0f || clampY != 0f) {
                boardMatrix.postTranslate(clampX, clampY)
            }
            onFrame()
            waitForFrame(startTime)
            previous = frameNum
        }
    }

    /**
     * Contain fit: the smaller ratio keeps the whole board inside width by height, and the
     * leftover space is split evenly. It does nothing for a zero-sized board.
     */
    fun fitMatrixTo(width: Float, height: Float) {
        if (boardWidthCells == 0 || boardHeightCells == 0) return
        val scale = (width / boardWidthCells).coerceAtMost(height / boardHeightCells)
        boardMatrix.setScale(scale, scale)
        val offsetY = height - boardHeightCells * scale
        val offsetX = width - scale * boardWidthCells
        boardMatrix.postTranslate(offsetX / 2f, offsetY / 2f)
    }

    fun getCurrentScale(): Float {
        boardMatrix.getValues(matrixValues)
        return matrixValues[0]
    }

    /**
     * About 1, meaning one board pixel per screen pixel. It corrects for cellSize truncation; for
     * example, scale 0.9722 gives 58.33 / 58 ≈ 1.006.
     */
    private fun getMaxScale(): Float = 60f * scale / cellSize

    /**
     * Contain scale for the board area beside or above the palette.
     */
    private fun getMinScale(): Float {
        if (viewWidth > viewHeight) {
            return computeMinScale((viewWidth - sideInset), viewHeight.toFloat())
        }
        return computeMinScale(viewWidth.toFloat(), (viewHeight - bottomInset))
    }

    /**
     * Cover scale for the same area: the larger ratio, so the board fills it in both directions.
     */
    private fun getFitScale(): Float {
        if (viewWidth > viewHeight) {
            return computeScale((viewWidth - sideInset), viewHeight.toFloat())
        }
        return computeScale(viewWidth.toFloat(), (viewHeight - bottomInset))
    }

    private fun computeScale(boundsW: Float, boundsH: Float): Float {
        // Falls back to 0.12 when the area has no width or the board has no pixels.
        if (boundsW <= 0f || boardWidthCells <= 0) return 0.12f
        return max(boundsW / boardWidthCells, boundsH / boardHeightCells)
    }

    private fun computeMinScale(boundsW: Float, boundsH: Float): Float {
        if (boundsW <= 0f || boardWidthCells <= 0) return 0.12f
        return (boundsW / boardWidthCells).coerceAtMost(boundsH / boardHeightCells)
    }

    /**
     * Fires frames with no waiting, one for each elapsedMs * baseDurationMs / 1000. For example,
     * 500 ms at 30 gives 15 frames.
     */
    fun advanceFrames(elapsedMs: Long) {
        val frames = elapsedMs * baseDurationMs / 1000
        for (i in 0L until frames) {
            onFrame()
        }
    }
}

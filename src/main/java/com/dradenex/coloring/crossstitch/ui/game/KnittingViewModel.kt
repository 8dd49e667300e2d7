/*
 * Holds the state of one cross-stitch board session and stores it as a Work record through
 * WorkRepository. The board reports progress through updateProgress once and then applyStitch on
 * each change. applyStitch moves the counts, raises hint milestones and scatters the lucky cells
 * still to be found. Every per-index array in gameStateLive holds 128 entries, indexed like
 * requiredCounts and currentCounts, and computeLockState derives completedIndices from those two
 * arrays. Repository work runs on Dispatchers.IO, but every LiveData write is switched back to
 * Dispatchers.Main, so callers must keep that order.
 */
package com.dradenex.coloring.crossstitch.ui.game

import android.graphics.Point
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import app.data.MappedFlow
import app.palette.ScaleState
import cloud.dalvetec.GameStateRepository
import cloud.dalvetec.WorkRepository
import com.dradenex.coloring.crossstitch.KnittingApp
import com.dradenex.coloring.crossstitch.model.Work
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.HashMap
import java.util.HashSet
import kotlin.random.Random

/**
 * gameStateRepository supplies the game-state flows and bean changes, and repository loads and
 * saves Work records by wid or by picture path.
 */
class KnittingViewModel(val gameStateRepository: GameStateRepository, val repository: WorkRepository) : ViewModel() {

    /**
     * While true, saveWorkData skips the lookup and treats the work as new unless currentWork is
     * already cached; initWork and saveWorkData reset it.
     */
    var isPending = false
    var isDirty = false
    // A new work hides one lucky point; a stored work brings its own count.
    var luckyPoints = 1
    /**
     * luckyPoints minus drawnPoints is the number of lucky cells that still need a place on the
     * grid, and both values are written into every saved Work.
     */
    var drawnPoints = 0
    var isUploading = false
    /**
     * Saved as the Work's autoPan by saveWorkData.
     */
    var points = 0
    var isSyncing = false
    var isFinished = false
    // A finished work opens read-only.
    var isPaused = false
    var currentWork: Work? = null
    var strokeCount = 0
    var knittingPath: String? = null
    var workId: Int? = null
    var gridWidth = 0
    var gridHeight = 0
    /**
     * Saved as the Work's colorCount.
     */
    var gridSize = 0
    var lastSaveTimeValue = 0L

    val gameState = gameStateRepository.observeGameState().asLiveData()
    val clears = MappedFlow(gameStateRepository.gameStateDao.observeGameState("clears"), 1).asLiveData()

    val appState = KnittingApp.loadingFlow.asLiveData()

    val hasLoaded = MutableLiveData<Boolean>().apply { value = false }
    val hasError = MutableLiveData<Boolean>().apply { value = false }
    val isSaved = MutableLiveData<Boolean>().apply { value = false }
    val isReady = MutableLiveData<Boolean>().apply { value = false }
    val isFinishedLive = MutableLiveData<Boolean>().apply { value = false }

    val progress = MutableLiveData<Int>().apply { value = 0 }
    /**
     * Holds -1 until updateProgress publishes stitchIndex.
     */
    val stitchCount = MutableLiveData<Int>().apply { value = -1 }
    /**
     * A falling count: the milestone cellY grows as it drops, and applyStitch adds each lastIndex
     * to it.
     */
    var stitchIndex = -1
    val zoomScale = MutableLiveData<Float>().apply { value = 0.12f }
    val picPathLive = MutableLiveData<String?>().apply { value = null }
    val errorMessage = MutableLiveData<String?>().apply { value = null }
    val workLive = MutableLiveData<String?>().apply { value = null }

    val gameStateLive = MutableLiveData<ScaleState>().apply {
        value = ScaleState().apply {
            currentIndex = 0
            completedIndices = BooleanArray(128)
            lockedIndices = BooleanArray(128)
            paintedIndices = BooleanArray(128)
            step = 0
        }
    }

    var startTime = System.currentTimeMillis()

    /**
     * The current 500-stitch milestone; -1 until updateProgress runs.
     */
    var cellY = -1
    var cellX = -1

    val hintCount = MutableLiveData<Int>().apply { value = 0 }
    val isLocked = MutableLiveData<Boolean>().apply { value = false }

    val brushSize = MutableLiveData<Int>().apply { value = 0 }
    val pendingWorkLive = MutableLiveData<Work?>().apply { value = null }
    val errorLive = MutableLiveData<Boolean?>().apply { value = null }
    val colorIndex = MutableLiveData<Int>().apply { value = 0 }
    val isPaintingLive = MutableLiveData<Boolean>().apply { value = false }

    /**
     * Saved as the Work's pattern.
     */
    var paintMode = 1

    // A reward waiting for its rewarded ad to close; -1 when none.
    var lastIndex = -1
    // A hint earned with a rewarded ad (MenuActionListener kind 10), in cells; null when none.
    var pendingReward: Int? = null
    // The hint applyReward hands on; KnittingActivity puts it on the board.
    val rewardLive = MutableLiveData<Int?>()
    // When the 8-minute auto-pan period (points == 1) started; 0 when none runs.
    var adFreeStartTime = 0L

    val luckyCount = MutableLiveData<Int>().apply { value = 0 }
    val undoEnabled = MutableLiveData<Boolean>().apply { value = false }
    val redoEnabled = MutableLiveData<Boolean>().apply { value = false }
    val hintEnabled = MutableLiveData<Boolean>().apply { value = false }
    // Cells of the board, as (column, row): the tapped one, the hinted one and the one just stitched.
    val tapPoint = MutableLiveData<Point?>()
    val tipPoint = MutableLiveData<Point?>()
    val fillPoint = MutableLiveData<Point?>()

    /**
     * computeLockState marks an index complete once its currentCounts entry reaches its
     * requiredCounts entry; applyStitch subtracts lastIndex from currentCounts at the current
     * index.
     */
    var requiredCounts = IntArray(128).apply { fill(0) }
    var currentCounts = IntArray(128).apply { fill(0) }

    // Randomly placed cells that hold the lucky points still to be found
    val luckyCells = HashSet<Point>()
    /**
     * The stitchIndex at the last lucky-cell check; a new cell may be added each time stitchIndex
     * falls more than 100 below it.
     */
    var lastStitch = -1
    val pointCache = HashMap<Int, Point>()

    /**
     * Throws if gameStateLive has been set to null.
     */
    val currentIndex: Int
        get() = gameStateLive.value!!.currentIndex

    /**
     * applyStitch itself runs on Main, with index -1, so no currentCounts entry changes.
     */
    fun recordStitch(stitchesDone: Int, lastIndex: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            recordStitchCoroutine(stitchesDone, lastIndex)
        }
    }

    /**
     * Seeds the counts from stored progress and must run on the main thread, because it sets
     * LiveData values directly.
     */
    fun updateProgress(stitchesDone: Int, lastIndex: Int) {
        strokeCount = stitchesDone
        stitchIndex = stitchesDone + lastIndex
        lastStitch = stitchIndex
        refreshStrokeCount()
        refreshStitchCount()
        // cellY is computed from lastIndex. Example: on a 100x100 grid with lastIndex 9000, cellY
        // = (10000 - 9000) / 500 = 2.
        cellY = (gridWidth * gridHeight - lastIndex) / 500
        // stitchCount was just set to stitchIndex, so this holds only when both counts are zero.
        // Duplicate random points merge in the HashSet, so fewer cells than needed may result.
        if (strokeCount == 0 && stitchCount.value == 0) {
            isLocked.value = true
            val need = luckyPoints - drawnPoints
            if (need > 0) {
                repeat(need) {
                    luckyCells.add(
                        Point(
                            Random.nextInt(gridWidth),
                            Random.nextInt(gridHeight)
                        )
                    )
                }
            }
        }
    }

    /**
     * Runs on the caller's dispatcher and hands the result to Main. Example: required 5 and
     * current 5 gives true. Entries past the length of requiredCounts stay true.
     */
    suspend fun computeLockState() {
        val lockArray = BooleanArray(128) { true }
        requiredCounts.forEachIndexed { index, required ->
            lockArray[index] = currentCounts[index] >= required
        }
        withContext(Dispatchers.Main) {
            updateLockState(lockArray)
        }
    }

    /**
     * The array is cloned before the change so the old array reference stays unmodified, and the
     * same ScaleState is set again so observers are notified. A currentIndex of -1 changes
     * nothing.
     */
    fun markPaintedCell() {
        val state = gameStateLive.value!!
        if (state.currentIndex >= 0) {
            val newPainted = state.paintedIndices.clone()
            state.paintedIndices = newPainted
            newPainted[state.currentIndex] = true
            gameStateLive.value = state
        }
    }

    fun markLockedCell() {
        val state = gameStateLive.value!!
        if (state.currentIndex >= 0) {
            val newLocked = state.lockedIndices.clone()
            state.lockedIndices = newLocked
            newLocked[state.currentIndex] = true
            gameStateLive.value = state
        }
    }

    fun saveGame() {
        viewModelScope.launch(Dispatchers.IO) {
            syncWork()
        }
    }

    /**
     * Saves dp as a new record, then reads it back by path to learn the wid the repository gave
     * it. Throws if knittingPath is null.
     */
    suspend fun initWork(dp: Work) {
        repository.saveWork(dp, null, false)
        val savedWork = repository.findBySrcPath(knittingPath!!)
        workId = savedWork?.wid
        isPending = false
    }

    /**
     * Builds a fresh Work from the grid fields and merges it with the stored record; the call
     * returns early when no path is set.
     */
    suspend fun saveWorkData(lockData: BooleanArray, errorData: ByteArray, lockStates: BooleanArray, paintStates: BooleanArray) {
        val path = knittingPath ?: return
        val work = Work(
            picPath = path, createTime = System.currentTimeMillis(),
            modifyTime = System.currentTimeMillis(), width = gridWidth,
            height = gridHeight, colorCount = gridSize, pattern = paintMode, autoPan = points
        )

        // Resolution order: the cached currentWork first, then none while isPending, then a lookup
        // by id, or by path when id is null or -1. The result is cached for later saves.
        val existingWork = currentWork ?: run {
            if (isPending) null
            else {
                val id = workId
                if (id == null || id == -1) repository.findBySrcPath(path)
                else repository.findWork(id)
            }
        }.also { currentWork = it }

        existingWork?.let {
            workId = it.wid
            work.wid = it.wid
            // Flags are only ever turned on, so a true value on the stored record is never
            // cleared.
            if (!work.shared) work.shared = it.shared
            if (!work.sharedVideo) work.sharedVideo = it.sharedVideo
            if (!work.finished) work.finished = it.finished
            if (work.knittingPath == null) work.knittingPath = it.knittingPath
        }

        work.initLuckyPoints = luckyPoints
        work.drawLuckyPoints = drawnPoints
        work.booleanArrayData = lockData
        work.byteArrayErrorData = errorData
        work.booleanArrayLockData = lockStates
        work.booleanArrayPaintData = paintStates
        repository.saveWork(work, existingWork, false)

        // A new record only gets its wid after it is saved, so it is read back by path.
        if(existingWork == null) {
            val workx = repository.findBySrcPath(path)
            workId = workx?.wid
        }
        isPending = false
    }

    /**
     * Merges dp with the stored record the same way as saveWorkData. Unlike the other saves, it
     * passes true as the last saveWork argument.
     */
    suspend fun uploadPicture(dp: Work) {
        val id = workId
        val workx = if (id == null || id == -1) repository.findBySrcPath(dp.picPath) else repository.findWork(id)
        workx?.let {
            dp.wid = it.wid
            if (!dp.shared) dp.shared = it.shared
            if (!dp.sharedVideo) dp.sharedVideo = it.sharedVideo
            if (!dp.finished) dp.finished = it.finished
            if (dp.knittingPath == null) dp.knittingPath = it.knittingPath
        }
        dp.initLuckyPoints = luckyPoints
        dp.drawLuckyPoints = drawnPoints
        repository.saveWork(dp, workx, true)
    }

    /**
     * Must run on the main thread.
     */
    fun applyStitch(stitchesDone: Int, lastIndex: Int, currentIndex: Int) {
        if (currentIndex >= 0) currentCounts[currentIndex] -= lastIndex
        strokeCount += stitchesDone
        stitchIndex += lastIndex
        val newY = (gridWidth * gridHeight - this.stitchIndex) / 500
        // Example: on a 100x100 grid with cellY 1, a fall to stitchIndex 8900 gives newY 2, so
        // hintCount becomes 60. Milestone 3 is skipped, and the next hint comes at 4, once
        // stitchIndex is 8000 or less.
        if(newY > this.cellY && this.stitchIndex > 100) {
            this.cellY = newY
            if(newY == 1 || newY == 2 || newY % 4 == 0){
                hintCount.value = 60
            }
        }
        // At most one lucky cell is added per fall of over 100 stitches. lastStitch moves even
        // when no cell is added.
        val delta = lastStitch - stitchIndex
        if (delta > 100) {
            if (luckyCells.size < (luckyPoints - drawnPoints)) {
                luckyCells.add(
                    Point(
                        Random.nextInt(gridWidth),
                        Random.nextInt(gridHeight)
                    )
                )
            }
            lastStitch = stitchIndex
        }
        // Below 100 stitches left, all missing lucky cells are placed at once.
        if(luckyCells.size < (luckyPoints - drawnPoints) && stitchIndex < 100) {
            val num = (luckyPoints - drawnPoints) - luckyCells.size
            repeat(num) {
                luckyCells.add(
                    Point(
                        Random.nextInt(gridWidth),
                        Random.nextInt(gridHeight)
                    )
                )
            }
        }
        // Once both counts reach zero, the board is locked and every index is marked complete.
        if(strokeCount == 0 && stitchIndex == 0) {
            isLocked.value = true
            val locks = BooleanArray(128) { true }
            val state = gameStateLive.value!!
            state.completedIndices = locks
            gameStateLive.value = state
        }
    }

    fun refreshStrokeCount() {
        progress.value = strokeCount
    }

    fun refreshStitchCount() {
        stitchCount.value = stitchIndex
    }

    // Publishes both counts again once the board has changed them (a hint).
    fun refresh() {
        refreshStrokeCount()
        refreshStitchCount()
    }

    // Hands the pending hint on to the board; without one nothing happens.
    fun applyReward() {
        val amount = pendingReward ?: return
        pendingReward = null
        rewardLive.value = amount
    }

    /**
     * Touches only the lucky counts and the modify time of the stored record. Nothing happens when
     * no record is found.
     */
    suspend fun syncWork() {
        val path = knittingPath ?: return
        val id = workId
        val dp: Work? = if (id == null || id == -1) repository.findBySrcPath(path) else repository.findWork(id)
        dp?.let {
            it.initLuckyPoints =  luckyPoints
            it.drawLuckyPoints =  drawnPoints
            it.modifyTime = System.currentTimeMillis()
            repository.saveWork(it, it,false)
        }
    }

    // The finish reward: 200 beans.
    suspend fun loadGame() {
        gameStateRepository.addBeans(200, 7)
    }

    // Stores the auto-pan state of work id.
    suspend fun saveState(state: Int, id: Int) {
        // Does nothing when no work has this id.
        repository.findWork(id)?.let {
            it.autoPan = state
            repository.saveWork(it, it, false)
        }
    }

    /**
     * Index -1 means the stitch changes no currentCounts entry.
     */
    private suspend fun recordStitchCoroutine(stitchesDone: Int, lastIndex: Int) {
        withContext(Dispatchers.Main) {
            applyStitch(stitchesDone, lastIndex, -1)
        }
    }

    /**
     * Replaces completedIndices and sets the same state again so observers are notified.
     */
    private fun updateLockState(lockArray: BooleanArray) {
        val state = gameStateLive.value!!
        state.completedIndices = lockArray
        gameStateLive.value = state
    }

    // The paid power-ups of the game dialogs (unpick, protect and paint a thread): the beans are
    // spent and recorded with their transaction type.
    fun spendBeans(beans: Int, type: Int) {
        // The amount is negated, so addBeans lowers the balance.
        viewModelScope.launch(Dispatchers.IO) {
            gameStateRepository.addBeans(-beans, type)
        }
    }

}

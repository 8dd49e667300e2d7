/*
 * Builds the home screen's fixed catalogue of categories and pictures, and uses saved game state
 * to decide which pictures are unlocked. The init block fills categories once for each view model.
 * syncUnlockedPictures copies every "pic_<n>" = 1 row of the game state table into
 * KnittingApp.pendingRemovals and returns a copy of that category list. openPictures reads those
 * ids, the "group_<id>" rows and the group prices to filter the pictures that HomeFragment.fillAds
 * puts at the top of its feed. HomeFragment also reads the game state DAO through
 * gameStateRepository to follow the sign-in dates.
 */
package com.dradenex.coloring.crossstitch.ui.home

import androidx.lifecycle.ViewModel
import com.dradenex.coloring.crossstitch.KnittingApp
import com.dradenex.coloring.crossstitch.model.Category
import com.dradenex.coloring.crossstitch.model.Picture
import dagger.hilt.android.lifecycle.HiltViewModel
import data.CategoryItem
import javax.inject.Inject
import cloud.dalvetec.GameStateRepository
import cloud.dalvetec.GroupRepository
import cloud.dalvetec.UserRepository

/**
 * Hilt supplies the repositories. The game state and group repositories are public properties, so
 * the fragment can reach the game state DAO directly.
 */
@HiltViewModel
class HomeViewModel @Inject constructor(
    repository: UserRepository,
    val gameStateRepository: GameStateRepository,
    val groupRepository: GroupRepository,
) :
    ViewModel() {
    /**
     * Assigned once in init below. It holds twelve categories in the order they are added there,
     * and each item's pictures are the list that was passed when it was built.
     */
    val categories: MutableList<CategoryItem>

    /**
     * Reads every game state row into a key-to-value map, where a later row with the same key wins
     * (associate). It adds the numeric suffix of each "pic_<n>" key whose value is 1 to
     * KnittingApp.pendingRemovals, so "pic_2007" = 1 adds 2007. The map is then dropped: the
     * result is a new mutable list holding the same CategoryItem objects as categories, so a
     * caller can insert into it without changing categories.
     */
    suspend fun syncUnlockedPictures() =
        gameStateRepository.gameStateDao.getAll().associate { it.key to it.value }.also {
            KnittingApp.pendingRemovals.addAll(it.mapNotNull { (key, value) ->
                try {
                    // substring drops the four-character prefix. A suffix that is not an integer,
                    // such as "pic_x", makes toInt throw, and the catch turns that key into null
                    // so mapNotNull skips it. Keys with any value other than 1 are skipped too.
                    if (key.startsWith("pic_") && value == 1) key.substring("pic_".length)
                        .toInt() else null
                } catch (e: Exception) {
                    null
                }
            })
        }.let { categories.toMutableList() }

    /**
     * The pictures that AdapterItemClickHandler(4) may open in the game at once: cross-stitch pictures
     * that are free, bought or a VIP's, in a group that is free or bought ("group_<id>" = 1).
     */
    suspend fun openPictures(pictures: List<Picture>): List<Picture> {
        // This is the same key-to-value view of the game state as in syncUnlockedPictures. A
        // missing key reads as null, which is never equal to 1.
        val states = gameStateRepository.gameStateDao.getAll().associate { it.key to it.value }
        // A group counts as locked only if it has a nonzero price and its "group_<id>" row is not
        // 1. For example, group 5 priced 100 with no group_5 row locks all its pictures, even ones
        // with price 0. A group the repository doesn't return is never locked, and distinct asks
        // for each gid only once.
        val lockedGroups = groupRepository.group(pictures.map { it.gid }.distinct())
            .filter { it.price != 0 && states["group_${it.id}"] != 1 }.map { it.id }
        // Coloring pictures are always dropped. Each remaining picture is kept if it is free, if
        // its id was collected into pendingRemovals, or whenever KnittingApp.isVip is true. Input
        // order is kept, and fillAds leaves out both top rows when the result is empty.
        return pictures.filter { !it.isColoringPic() && it.gid !in lockedGroups &&
            (it.price == 0 || KnittingApp.pendingRemovals.contains(it.id) || KnittingApp.isVip) }
    }

    /**
     * Each category follows one pattern. First build the CategoryItem with an id, a title and a
     * description in three languages, and the current pictureList. Then fill that list with
     * Pictures whose coloringId is the loop index plus a base (2000 for Animals), and whose image
     * path pads the index with zeros.
     */
    init {
        categories = mutableListOf()
        var pictureList = mutableListOf<Picture>()
        var coloring =
            CategoryItem(
                2,
                "Animals",
                "动物",
                "動物",
                "Are animals able to think?",
                "动物会思考吗？",
                "動物會思考嗎？",
                pictureList
            )
        // Index 7 gives coloringId 2007, imgSrc "coloring/animals/animals_007.png" and rate 500.
        // Only indices 1 and 2 get rate 0.
        for (index in 1..15) {
            pictureList.add(
                Picture(
                    coloringId = index + 2000,
                    imgSrc = "coloring/animals/animals_" + index.toString()
                        .padStart(3, '0') + ".png",
                    category = 2000,
                    rate = if (index > 2) 500 else 0
                )
            )
        }
        for (index in 16..43) {
            pictureList.add(
                Picture(
                    coloringId = index + 2000,
                    imgSrc = "gs://outline/animals_" + index.toString()
                        .padStart(3, '0') + ".png",
                    category = 2000,
                    rate = 500
                )
            )
        }
        categories.add(coloring)
        // A fresh list is taken before each new CategoryItem, so the loops that follow add to it
        // and not to the list passed to the previous item.
        pictureList = mutableListOf()
        coloring = CategoryItem(
            3,
            "Birds",
            "鸟类",
            "鳥類",
            "Fly in the sky like a bird.",
            "希望就像鸟儿一样在天空自由飞翔。",
            "希望就像鳥兒一樣在天空自由飛翔。",
            pictureList
        )
        for (index in 1..14) {
            pictureList.add(
                Picture(
                    coloringId = index + 3000,
                    imgSrc = "coloring/birds/birds_" + index.toString()
                        .padStart(3, '0') + ".png",
                    category = 3000,
                    rate = if (index > 2) 500 else 0
                )
            )
        }
        for (index in 15..33) {
            pictureList.add(
                Picture(
                    coloringId = index + 3000,
                    imgSrc = "gs://outline/birds_" + index.toString()
                        .padStart(3, '0') + ".png",
                    category = 3000,
                    rate = 500
                )
            )
        }
        categories.add(coloring)
        pictureList = mutableListOf()
        // The item id comes from Category.CROSS_STITCH rather than a literal, while its pictures
        // use base 7000 and category 7000.
        coloring = CategoryItem(
            Category.CROSS_STITCH,
            "Cross Stitch",
            "十字绣",
            "十字绣",
            "Color by number, very relaxing.",
            "按数字着色，非常放松。",
            "按數位著色，非常放鬆。",
            pictureList
        )
        // Cross-stitch paths pad to two digits and end in .jpg: index 5 gives
        // "editor/editor05.jpg" and coloringId 7005.
        for (index in 1..54) {
            pictureList.add(
                Picture(
                    coloringId = index + 7000,
                    imgSrc = "editor/editor" + index.toString().padStart(2, '0') + ".jpg",
                    category = 7000,
                    rate = if (index > 2) 500 else 0
                )
            )
        }
        categories.add(coloring)
        pictureList = mutableListOf()
        coloring = CategoryItem(
            1,
            "Florals",
            "花卉",
            "花卉",
            "Where flowers bloom so does hope.",
            "鲜花盛开的地方，希望也盛开。",
            "花朵盛開的地方，希望也盛開。",
            pictureList
        )
        // Florals start at index 2, and rate 0 covers indices 2 and 3 here, so coloringId 1001 is
        // never created.
        for (index in 2..12) {
            pictureList.add(
                Picture(
                    coloringId = index + 1000,
                    imgSrc = "coloring/florals/florals_" + index.toString()
                        .padStart(3, '0') + ".png",
                    category = 1000,
                    rate = if (index > 3) 500 else 0
                )
            )
        }
        // Index 13 lies between the two ranges and 16 is skipped, so ids 1013 and 1016 never
        // occur. This loop adds 28 pictures.
        for (index in 14..42) {
            if (index != 16) {
                pictureList.add(
                    Picture(
                        coloringId = index + 1000,
                        imgSrc = "gs://outline/florals_" + index.toString()
                            .padStart(3, '0') + ".png",
                        category = 1000,
                        rate = 500
                    )
                )
            }
        }
        categories.add(coloring)
        pictureList = mutableListOf()
        coloring = CategoryItem(
            4,
            "Eggs",
            "彩蛋",
            "彩蛋",
            "Let's coloring the easter eggs and christmas balls.",
            "让我们给复活节彩蛋和圣诞球上色。",
            "讓我們給復活節彩蛋和聖誕球上色。",
            pictureList
        )
        for (index in 1..10) {
            pictureList.add(
                Picture(
                    coloringId = index + 4000, imgSrc = "coloring/eggs" +
                            "/eggs_" + index.toString().padStart(3, '0') + ".png",
                    category = 4000, rate = if (index > 2) 500 else 0
                )
            )
        }
        // Ball pictures use base 4100, so their ids 4101..4109 stay apart from the egg ids
        // 4001..4020 while sharing category 4000 and the Eggs item.
        for (index in 1..9) {
            pictureList.add(
                Picture(
                    coloringId = index + 4100, imgSrc = "coloring/balls" +
                            "/balls_" + index.toString().padStart(3, '0') + ".png",
                    category = 4000, rate = if (index > 2) 500 else 0
                )
            )
        }
        for (index in 11..20) {
            pictureList.add(
                Picture(
                    coloringId = index + 4000, imgSrc = "gs://outline/eggs_" +
                            index.toString().padStart(3, '0') + ".png",
                    category = 4000, rate = 500
                )
            )
        }

        categories.add(coloring)
        pictureList = mutableListOf();
        coloring = CategoryItem(
            5,
            "Mandalas",
            "曼陀罗",
            "曼陀羅",
            "Coloring mandalas can promote relaxation.",
            "曼陀罗着色可以促进放松。",
            "曼陀羅著色可以促進放鬆。",
            pictureList
        );
        for (index in 1..12) {
            pictureList.add(
                Picture(
                    coloringId = index + 5000, imgSrc = "coloring/mandalas" +
                            "/mandalas_" + index.toString().padStart(3, '0') + ".png",
                    category = 5000, rate = if (index > 2) 500 else 0
                )
            )
        }
        for (index in 13..23) {
            pictureList.add(
                Picture(
                    coloringId = index + 5000, imgSrc = "gs://outline/mandalas_" +
                            index.toString().padStart(3, '0') + ".png",
                    category = 5000, rate = 500
                )
            )
        }
        categories.add(coloring)
        pictureList = mutableListOf()
        coloring = CategoryItem(
            6,
            "Fantasy",
            "奇幻",
            "奇幻",
            "Fantasy stories, fantasy scenes.",
            "奇幻故事, 幻想的场景。",
            "奇幻故事，幻想的場景。",
            pictureList
        )
        // Fantasy has only relative-path pictures, taken from the peoples folder, with ids
        // 6001..6014.
        for (index in 1..14) {
            pictureList.add(
                Picture(
                    coloringId = index + 6000, imgSrc = "coloring/peoples" +
                            "/peoples_" + index.toString().padStart(3, '0') + ".png",
                    category = 6000, rate = if (index > 2) 500 else 0
                )
            )
        }
        categories.add(coloring)
        pictureList = mutableListOf()
        coloring = CategoryItem(
            8,
            "Zodiac",
            "星座",
            "星座",
            "Which zodiac sign do you belong to?",
            "你属于哪个星座？",
            "你屬於哪個星座？",
            pictureList
        )
        for (index in 1..12) {
            pictureList.add(
                Picture(
                    coloringId = index + 8000,
                    imgSrc = "coloring/zodiac/zodiac_" + index.toString()
                        .padStart(3, '0') + ".png",
                    category = 8000,
                    rate = if (index > 2) 500 else 0
                )
            )
        }
        categories.add(coloring)
        pictureList = mutableListOf()
        coloring = CategoryItem(
            9,
            "Letters",
            "字母",
            "字母",
            "Which is the first letter of your name?",
            "哪个是你名字的首字母？",
            "哪個是你名字的首字母？",
            pictureList
        )
        for (index in 1..26) {
            pictureList.add(
                Picture(
                    coloringId = index + 9000,
                    imgSrc = "gs://outline/alphabet_" + index.toString()
                        .padStart(3, '0') + ".png",
                    category = 9000,
                    rate = if (index > 3) 500 else 0
                )
            )
        }
        categories.add(coloring)
        pictureList = mutableListOf()
        coloring = CategoryItem(
            11,
            "Foods",
            "美食",
            "美食",
            "Food can make you feel happy.",
            "美食可以让人心情愉悦。",
            "美食可以讓人心情愉悅。",
            pictureList
        )
        for (index in 1..21) {
            pictureList.add(
                Picture(
                    coloringId = index + 11000,
                    imgSrc = "gs://outline/foods_" + index.toString()
                        .padStart(3, '0') + ".png",
                    category = 11000,
                    rate = if (index > 3) 500 else 0
                )
            )
        }
        categories.add(coloring)
        pictureList = mutableListOf()
        coloring = CategoryItem(
            12,
            "Objects",
            "物体",
            "物體",
            "Color these objects.",
            "给这些物品涂上颜色吧。",
            "给这些物品涂上颜色吧。",
            pictureList
        )
        for (index in 1..25) {
            pictureList.add(
                Picture(
                    coloringId = index + 12000,
                    imgSrc = "gs://outline/objects_" + index.toString()
                        .padStart(3, '0') + ".png",
                    category = 12000,
                    rate = if (index > 3) 500 else 0
                )
            )
        }
        categories.add(coloring)
        pictureList = mutableListOf()
        // More holds four picture runs. The first two use category 10000 and the two new-year runs
        // use 10100, all inside the item with id 10.
        coloring = CategoryItem(
            10,
            "More",
            "更多",
            "更多",
            "more and more...",
            "不断更新中...",
            "不斷更新中…",
            pictureList
        )
        for (index in 1..8) {
            pictureList.add(
                Picture(
                    coloringId = index + 10000, imgSrc = "coloring/others" +
                            "/others_" + index.toString().padStart(3, '0') + ".png",
                    category = 10000, rate = if (index > 3) 500 else 0
                )
            )
        }
        // Index starts at 10 here, so index > 3 always holds and each of these 43 pictures gets
        // rate 500. Index 9 is never created.
        for (index in 10..52) {
            pictureList.add(
                Picture(
                    coloringId = index + 10000, imgSrc = "gs://outline/others_" +
                            index.toString().padStart(3, '0') + ".png",
                    category = 10000, rate = if (index > 3) 500 else 0
                )
            )
        }
        // New-year ids are the index plus 10100, so index 28 gives 10128 and newyear_028.png.
        // These ids stay above the others ids, which end at 10052.
        for (index in 1..28) {
            pictureList.add(
                Picture(
                    coloringId = index + 10100, imgSrc = "gs://outline/newyear_" +
                            index.toString().padStart(3, '0') + ".png",
                    category = 10100, rate = 500
                )
            )
        }
        // Of indices 39..83, the ones in 41..49 and 70, 71 and 75 are left out. That adds 33
        // pictures (ids 10139, 10140, 10150..10169, 10172..10174 and 10176..10183), and indices
        // 29..38 are never created.
        for (index in 39..83) {
            if (!(41..49).contains(index) && index != 70 && index != 71 && index != 75)
                pictureList.add(
                    Picture(
                        coloringId = index + 10100, imgSrc = "gs://outline/newyear_" +
                                index.toString().padStart(3, '0') + ".png",
                        category = 10100, rate = 500
                    )
                )
        }
        categories.add(coloring)
    }
}

/*
 * Holds the app's fixed settings as public static final fields: card folder and default texts,
 * card and shelf layout sizes, tree and animation timings, the decoration category names with
 * their sound files and animation loop counts, the animal show timing tables, e-mail greeting
 * templates, tree offsets and six rows of tree point data. Two static blocks fill the per-category
 * sound and loop tables once the category count is known. Static fields and blocks run in the
 * order they are written, so each table must come after the values it is sized from. Every sound
 * file name is built by appending Xmas.SOUNDS_EXT, so loading this class also reads that constant
 * from Xmas.
 */
package pl.jalrelix.xmas.content;

import pl.jalrelix.xmas.Xmas;

/**
 * Only static fields, so it is used without creating an instance; the array fields are final
 * references, but their elements can still be changed by any code that reads them.
 */
public class Constants {

    // card options
    public static final String CARDS_DIR = "/My Christmas Cards";
    public static final String CARD_DEFAULT_TEXT = "Merry Christmas!";
    public static final String EMAIL_DEFAULT_SUBJECT = "Merry Christmas!";

    // card border + photo
    public static final float BORDER_SIZE = 30;
    public static final float PHOTO_OFFSET = 20;
    public static final float SHELF_WIDTH = 144;
    public static final float SHELF_HEIGHT = 691;
    public static final float OPEN_OFFSET = 52;
    public static final float BACKGROUND_OFFSET_X = 64;
    public static final float BACKGROUND_OFFSET_Y = 266.5f;
    /**
     * Both all-lower and all-upper spellings are listed separately, so a mixed-case spelling such
     * as "Jpg" is not in the list.
     */
    public static final String[] VALID_EXTENSIONS = new String[]{"jpg", "png", "JPG", "PNG", "JPEG", "jpeg", "gif", "GIF"};

    public static final float ZOOM_PICTURE_DIFF = 200;

    // background
    public static final float BALL_RADIUS = 58;
    public static final float moveTreeTime = 0.5f;
    public static final float LONG_PRESS_DURATION = 0.1f;
    public static final float TREE_SHADOW_OFFSET_X = 25;
    public static final float TREE_SHADOW_OFFSET_Y = -15;
    public static final float TREE_MOVE_OFFSET = 72;

    // background - sprays
    public static final int SPRAYS_COUNT = 18;

    // background - decorations
    public static final float DECORATION_MANUAL_MOVE_SPEED = 2;

    // decorations categories
    public static final String[] categoriesNames = new String[]{"1_babka", "2_ciastko", "3_platki", "4_ubranie", "5_lampki",
            "6_czubek", "7_slodycze", "8_suszki", "9_pojazdy", "10_smieci", "11_aliens", "12_prezenty", "13_spray", "14_dino", "15_owady", "16_maski", "17_prezent"};

    /**
     * Taken from categoriesNames.length, which is 17 here; it must stay below categoriesNames and
     * above SOUND_NAMES and ANIMS_LOOP_COUNT, because those arrays are sized from it when the
     * class initialises.
     */
    public static final int CATEGORIES_COUNT = categoriesNames.length;
    /**
     * One row per decoration category, indexed like categoriesNames: row 8 belongs to the ninth
     * name, the one with prefix "9_". Inside a row, position j names the sound for the j-th item
     * of that category.
     */
    public static final String[][] SOUND_NAMES = new String[CATEGORIES_COUNT][];

    static {
        // Every row starts as an empty array, so categories without sounds have length 0 instead
        // of a null row, and reading a row's length never needs a null check.
        for (int i = 0; i < SOUND_NAMES.length; i++) {
            SOUND_NAMES[i] = new String[0];
        }

        // Eleven names, matching the eleven loop counts in ANIMS_LOOP_COUNT[8].
        SOUND_NAMES[8] = new String[]{
                "kolej" + Xmas.SOUNDS_EXT, "statek" + Xmas.SOUNDS_EXT, "samolot-maly" + Xmas.SOUNDS_EXT, "rakieta" + Xmas.SOUNDS_EXT,
                "samochod" + Xmas.SOUNDS_EXT, "samochod-2" + Xmas.SOUNDS_EXT, "samolot" + Xmas.SOUNDS_EXT, "helicopter" + Xmas.SOUNDS_EXT,
                "rower" + Xmas.SOUNDS_EXT, "autobus" + Xmas.SOUNDS_EXT, "ciezarowka" + Xmas.SOUNDS_EXT};

        SOUND_NAMES[10] = new String[]{"ufoludek-1" + Xmas.SOUNDS_EXT, "ufoludek-2" + Xmas.SOUNDS_EXT,
                "ufoludek-3" + Xmas.SOUNDS_EXT, "ufoludek-4" + Xmas.SOUNDS_EXT, "ufoludek-5" + Xmas.SOUNDS_EXT,
                "ufoludek-6" + Xmas.SOUNDS_EXT, "ufoludek-7" + Xmas.SOUNDS_EXT, "ufoludek-8" + Xmas.SOUNDS_EXT,
                "ufoludek-9" + Xmas.SOUNDS_EXT, "ufoludek-10" + Xmas.SOUNDS_EXT};

        // Items 0 to 2 of this category have no sound and are held as null entries, so a reader of
        // this row must check each element for null; only items 3, 4 and 5 have file names.
        SOUND_NAMES[11] = new String[]{null, null, null, "dzwoneczki" + Xmas.SOUNDS_EXT, "mikolaj" + Xmas.SOUNDS_EXT, "misiu" + Xmas.SOUNDS_EXT};

        // Ten sound names each for rows 13 and 14.
        SOUND_NAMES[13] = new String[]{
                "dino1" + Xmas.SOUNDS_EXT, "dino2" + Xmas.SOUNDS_EXT, "dino3" + Xmas.SOUNDS_EXT, "dino4" + Xmas.SOUNDS_EXT, "dino5" + Xmas.SOUNDS_EXT,
                "dino6" + Xmas.SOUNDS_EXT, "dino7" + Xmas.SOUNDS_EXT, "dino8" + Xmas.SOUNDS_EXT, "dino9" + Xmas.SOUNDS_EXT, "dino10" + Xmas.SOUNDS_EXT};

        SOUND_NAMES[14] = new String[]{
                "waszka" + Xmas.SOUNDS_EXT, "motyl" + Xmas.SOUNDS_EXT, "osa" + Xmas.SOUNDS_EXT, "waz" + Xmas.SOUNDS_EXT, "mrowka" + Xmas.SOUNDS_EXT,
                "slimak" + Xmas.SOUNDS_EXT, "komar" + Xmas.SOUNDS_EXT, "robal" + Xmas.SOUNDS_EXT, "biedronka" + Xmas.SOUNDS_EXT, "pajak" + Xmas.SOUNDS_EXT};
    }

    /**
     * Parallel to SOUND_NAMES: the same category index and item position select a loop count for
     * the matching sound. Rows not filled below stay empty.
     */
    public static final int[][] ANIMS_LOOP_COUNT = new int[CATEGORIES_COUNT][];

    static {
        // The empty default gives categories without entries a zero-length row rather than null,
        // as in the sound table.
        for (int i = 0; i < ANIMS_LOOP_COUNT.length; i++) {
            ANIMS_LOOP_COUNT[i] = new int[0];
        }

        // Eleven counts, one per sound in SOUND_NAMES[8]; for example item 3, whose sound is
        // "rakieta" plus the sound extension, gets 6.
        ANIMS_LOOP_COUNT[8] = new int[]{3, 4, 3, 6, 4, 4, 7, 3, 1, 5, 3};
        ANIMS_LOOP_COUNT[10] = new int[]{1, 1, 1, 1, 1, 1, 1, 1, 1, 1};
        // The -1 entries sit at positions 0 to 2, the same positions that hold null in
        // SOUND_NAMES[11]; positions 3 to 5 get 1, 2 and 1.
        ANIMS_LOOP_COUNT[11] = new int[]{-1, -1, -1, 1, 2, 1};
    }

    // animals
    public static final String ANIMAL_NAMES[] = new String[]{"chudy1", "gruby1", "maly_anim1"};
    /**
     * Three sounds, one for each of the three ANIMAL_NAMES entries at the same index.
     */
    public static final String ANIMAL_SOUNDS[] = new String[]{"surykatka-hello" + Xmas.SOUNDS_EXT, "surykatka-smiech" + Xmas.SOUNDS_EXT, "surykatka-smoczek" + Xmas.SOUNDS_EXT};
    /**
     * Row i belongs to animal i, and its values run from 0 to 2. The row lengths are 7, 12 and 8,
     * and each must equal the length of the same row in ANIMAL_SHOW_DURATIONS.
     */
    public static final int[][] ANIMAL_SHOW_SEQUENCES = new int[][]{{0, 1, 2, 1, 2, 1, 2}, {0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1}, {0, 1, 0, 1, 0, 1, 2, 0}};
    /**
     * Each duration pairs with the step at the same position in ANIMAL_SHOW_SEQUENCES. The rows
     * add up to 2.1, 0.96 and 2.9 (six steps of 0.3, one of 0.8 and one more of 0.3).
     */
    public static final float[][] ANIMAL_SHOW_DURATIONS = new float[][]{{.3f, .3f, .3f, .3f, .3f, .3f, .3f}, {.08f, .08f, .08f, .08f, .08f, .08f, .08f, .08f, .08f, .08f, .08f, .08f}, {.3f, .3f, .3f, .3f, .3f, .3f, .8f, .3f}};
    /**
     * Together with ANIMAL_SHOW_DELAY_MAX this gives a range of 40 to 60; the minimum must stay at
     * or below the maximum for the range to be valid.
     */
    public static final int ANIMAL_SHOW_DELAY_MIN = 40;
    public static final int ANIMAL_SHOW_DELAY_MAX = 60;

    /**
     * Same value as moveTreeTime, 0.5.
     */
    public static final float shelfOpenTime = 0.5f;

    // face detection
    public static final float FACE_PICKER_MAX_ZOOM = 3f;
    /**
     * The zoom range runs from 0.3 to 3, so the minimum is one tenth of the maximum.
     */
    public static final float FACE_PICKER_MIN_ZOOM = .3f;

    /**
     * Six greeting templates; "\n" puts a line break into the text. The first two end with "Your "
     * and a trailing space, which leaves the sentence open after that word.
     */
    public static final String[] EMAIL_DEFAULT_TEXT = new String[]{
            "Christmas greetings and all good wishes for your health and happiness in the coming year!\nYour ",
            "Dear Family! I love you and that is why I send this card. \n\nWith lots of greatings, \nYour ",
            "Holiday greetings and best wishes for a New Year of happiness in a World of peace.",
            "I wish you a merry christmas, many gifts from Santa Claus and a Happy New Year.",
            "In the beauty of the season, \nIn the joy of Christmas Day, \nMay you find a special meaning that brings happiness your way.",
            "In the peaceful joys of Christmas, \nin the stars that shine above, \nIn the wonder of the season, \nin the gift of God's great love... may you find hope and promise that will fill this Christmas season with very special happiness for you!\nMerry Christmas and a Happy New Year!"};

    /**
     * A single two-value offset of 0 and -160.
     */
    public static final float[] maskOffset = new float[]{0, -160};
    /**
     * Six rows of two values each, as many rows as treeOffset and treePoints; for example row 1 is
     * {3, -32}.
     */
    public static final float[][] topOnTreeoffset = {{0, -40}, {3, -32}, {0, -35}, {0, -20}, {0, -25}, {0, -20}};
    /**
     * Six integer pairs; for example row 2 is {4, 95}.
     */
    public static final int[][] treeOffset = {{8, 68}, {7, 70}, {4, 95}, {3, 87}, {15, 87}, {3, 82}};
    /**
     * Eighteen entries, one more than CATEGORIES_COUNT: fifteen zeros followed by 10, -150 and
     * -150.
     */
    public static final float[] topExtrasOffsetY = new float[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 10, -150, -150};

    // objekts
    //@formatter:off
    public static final float[][] treePoints = {
            {215, 0, 200, 73, 183, 124, 165, 160, 114, 195, 123, 205, 89, 205, 99, 228, 87, 225, 95, 241, 109, 252, 93, 254, 78, 250, 85, 266, 102, 279, 125, 283, 114, 289, 94, 295, 100, 301, 109, 305, 86, 310, 63, 306, 68, 318, 78, 332, 54, 327, 60, 342, 72, 353, 87, 361, 71, 363, 52, 358, 57, 372, 69, 384, 88, 396, 71, 403, 58, 404, 64, 411, 78, 417, 59, 423, 36, 424, 18, 418, 31, 445, 20, 442, 29, 461, 45, 475, 60, 485, 35, 489, 16, 488, 3, 484, 10, 502, 27, 518, 51, 535, 67, 541, 46, 547, 20, 548, 0, 543, 4, 555, 17, 572, 39, 586, 77, 595, 52, 606, 108, 624, 154, 618, 178, 607, 148, 630, 159, 635, 183, 634, 205, 622, 215, 610, 231, 626, 251, 635, 283, 630, 251, 606, 289, 621, 333, 624, 379, 606, 362, 602, 349, 592, 391, 587, 413, 572, 431, 543, 393, 549, 361, 540, 386, 531, 402, 519, 417, 505, 427, 483, 394, 489, 374, 485, 401, 472, 420, 442, 394, 446, 404, 436, 412, 419, 381, 424, 349, 416, 362, 412, 372, 405, 354, 401, 339, 394, 353, 388, 366, 377, 375, 359, 355, 364, 338, 361, 355, 348, 367, 327, 344, 332, 356, 321, 364, 306, 350, 310, 327, 307, 316, 304, 335, 295, 316, 290, 303, 283, 322, 278, 338, 273, 350, 260, 353, 250, 335, 254, 322, 252, 334, 246, 343, 237, 348, 225, 322, 228, 333, 220, 342, 205, 325, 208, 305, 204, 316, 195, 291, 187, 267, 162, 240, 102, 225, 49},
            {219, 0, 200, 41, 175, 76, 177, 88, 144, 129, 143, 144, 131, 164, 133, 181, 116, 202, 103, 238, 103, 260, 85, 279, 85, 300, 77, 315, 84, 335, 63, 359, 61, 379, 50, 402, 54, 418, 22, 455, 25, 472, 12, 497, 21, 513, 0, 538, 0, 555, 4, 564, 0, 574, 0, 584, 6, 596, 16, 600, 31, 598, 69, 573, 93, 582, 111, 605, 126, 610, 167, 582, 183, 585, 213, 607, 226, 606, 250, 582, 275, 583, 308, 604, 329, 606, 342, 600, 364, 577, 377, 579, 414, 600, 424, 598, 431, 588, 433, 576, 427, 564, 434, 550, 411, 511, 423, 508, 416, 484, 405, 475, 410, 463, 404, 447, 380, 416, 382, 405, 370, 382, 371, 373, 362, 354, 347, 336, 352, 327, 355, 318, 346, 302, 348, 293, 342, 278, 325, 256, 331, 245, 326, 224, 318, 215, 318, 205, 300, 177, 304, 162, 290, 143, 290, 131, 260, 84, 262, 76, 238, 39},
            {219, 0, 213, 35, 199, 54, 199, 59, 202, 64, 203, 67, 182, 78, 179, 82, 189, 86, 188, 90, 197, 96, 195, 100, 201, 104, 169, 121, 165, 125, 198, 139, 178, 146, 175, 149, 178, 155, 148, 160, 144, 163, 149, 171, 121, 177, 140, 190, 133, 197, 158, 194, 160, 211, 129, 213, 128, 222, 106, 226, 117, 235, 116, 243, 157, 250, 156, 256, 131, 255, 124, 258, 126, 266, 97, 267, 109, 278, 106, 287, 151, 297, 148, 307, 107, 307, 105, 318, 75, 321, 90, 330, 87, 339, 122, 342, 164, 345, 160, 354, 170, 360, 122, 364, 122, 373, 77, 373, 64, 375, 77, 386, 21, 388, 40, 402, 36, 414, 105, 409, 71, 430, 128, 439, 88, 460, 101, 474, 49, 488, 19, 490, 0, 493, 15, 508, 47, 516, 20, 533, 51, 539, 111, 538, 47, 554, 59, 566, 8, 577, 22, 592, 55, 600, 37, 617, 64, 617, 103, 607, 114, 628, 145, 624, 179, 603, 170, 630, 195, 626, 195, 642, 248, 643, 276, 632, 290, 617, 326, 627, 335, 602, 377, 617, 403, 617, 397, 595, 417, 592, 431, 578, 385, 570, 373, 563, 392, 556, 324, 542, 349, 535, 394, 539, 420, 533, 391, 513, 425, 508, 440, 494, 370, 486, 334, 473, 351, 460, 321, 454, 331, 450, 293, 429, 324, 436, 344, 436, 368, 430, 333, 409, 404, 414, 399, 402, 419, 389, 400, 388, 355, 384, 375, 375, 361, 373, 315, 367, 318, 365, 270, 357, 278, 354, 272, 341, 299, 346, 317, 341, 352, 340, 349, 330, 364, 321, 322, 315, 332, 309, 283, 305, 288, 300, 306, 290, 333, 287, 331, 277, 342, 269, 330, 266, 308, 263, 316, 258, 307, 256, 282, 250, 323, 243, 322, 234, 334, 226, 304, 220, 311, 215, 276, 209, 280, 205, 280, 195, 306, 197, 306, 186, 319, 178, 287, 168, 297, 162, 259, 154, 265, 148, 243, 138, 275, 125, 240, 105, 262, 81, 238, 64, 241, 59, 239, 54, 228, 40},
            {220, 0, 216, 13, 210, 13, 204, 15, 210, 25, 218, 33, 218, 44, 199, 32, 194, 32, 197, 45, 185, 33, 180, 36, 186, 61, 214, 75, 212, 87, 202, 82, 183, 71, 175, 74, 180, 84, 175, 87, 154, 70, 148, 77, 164, 100, 180, 106, 186, 115, 173, 120, 193, 126, 198, 144, 166, 146, 138, 149, 135, 156, 152, 172, 160, 175, 174, 171, 180, 173, 178, 183, 208, 218, 174, 220, 167, 225, 166, 237, 154, 230, 138, 230, 113, 251, 113, 259, 131, 266, 144, 265, 144, 272, 178, 270, 177, 287, 166, 284, 156, 288, 141, 306, 113, 303, 103, 315, 101, 327, 80, 333, 80, 342, 105, 352, 119, 359, 128, 377, 137, 393, 114, 374, 78, 373, 69, 377, 81, 393, 65, 387, 56, 394, 70, 406, 33, 413, 33, 426, 66, 423, 63, 437, 71, 440, 92, 426, 85, 449, 106, 451, 127, 468, 121, 479, 102, 463, 65, 458, 42, 475, 51, 494, 17, 499, 18, 514, 54, 512, 47, 527, 56, 531, 76, 515, 73, 541, 104, 544, 112, 568, 94, 557, 53, 558, 31, 578, 36, 600, 0, 609, 0, 624, 42, 618, 37, 632, 44, 639, 52, 636, 66, 612, 72, 620, 64, 650, 77, 648, 101, 637, 132, 651, 160, 629, 175, 636, 192, 634, 208, 606, 203, 569, 242, 584, 234, 622, 253, 654, 263, 647, 271, 655, 282, 644, 310, 665, 341, 678, 365, 660, 403, 649, 409, 631, 441, 638, 442, 621, 400, 610, 415, 592, 403, 586, 384, 597, 382, 588, 402, 580, 349, 568, 389, 540, 396, 524, 424, 527, 426, 511, 385, 506, 401, 487, 389, 476, 378, 469, 357, 470, 380, 446, 407, 436, 410, 423, 374, 416, 384, 403, 372, 388, 344, 381, 326, 387, 310, 408, 316, 378, 325, 374, 325, 365, 291, 350, 317, 350, 359, 334, 360, 324, 336, 321, 340, 309, 330, 298, 310, 299, 288, 307, 292, 285, 254, 280, 277, 260, 294, 263, 329, 250, 331, 241, 311, 237, 311, 228, 304, 220, 273, 221, 274, 211, 254, 208, 264, 195, 267, 181, 284, 189, 307, 166, 303, 159, 275, 157, 244, 154, 267, 127, 261, 115, 278, 107, 295, 82, 285, 78, 264, 95, 264, 78, 258, 77, 245, 87, 242, 79, 229, 77, 231, 64, 258, 54, 253, 48, 266, 27, 257, 24, 247, 35, 247, 35, 240, 18, 224, 11, 223, 0},
            {210, 0, 0, 588, 108, 616, 194, 624, 225, 624, 311, 616, 420, 588},
            {220, 0, 86, 200, 86, 213, 109, 213, 45, 311, 46, 328, 67, 337, 84, 337, 17, 437, 19, 456, 44, 468, 70, 468, 1, 571, 3, 592, 82, 592, 73, 612, 157, 612, 221, 628, 284, 612, 369, 612, 361, 592, 438, 592, 440, 571, 371, 468, 398, 468, 422, 456, 425, 437, 357, 337, 374, 337, 395, 328, 398, 311, 333, 213, 354, 213, 356, 200}};
    //@formatter:on

}

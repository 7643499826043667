/*
 * Builds an ordered table of emoji entries once, when the class is first initialized, and shares
 * it through the public DATA list. Each entry pairs a drawable with a Unicode code point, and the
 * drawable name repeats the code point's hex digits, so emoji_1f604 goes with 0x1f604. Code points
 * of four hex digits, all within 0xFFFF, go through Emojicon.fromResource. Larger ones go through
 * Emojicon.fromCodePoint. Every reader sees the same list, so its order and contents are exactly
 * what the static block leaves in it.
 */
package com.drarezo.sticker.emojicon;

import com.drarezo.sticker.R;
import com.drarezo.sticker.emojicon.emoji.Emojicon;

import java.util.ArrayList;
import java.util.List;

/**
 * Normal Emoji
 *
 */
public class Normal {

    /**
     * After initialization this holds 189 entries at indices 0 to 188, in the order they are added
     * below. The list is not sorted by code point: it starts 0x1f604, 0x1f603, 0x1f600. An index
     * therefore names a position in this block, not a numeric rank. As a public mutable ArrayList,
     * any add or remove made elsewhere changes it for every reader.
     */
    public static final List<Emoticon> DATA = new ArrayList<Emoticon>();

    static {
        // 0x1f604 = 128516
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f604, 0x1f604));
        // 0x1f603 = 128515;
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f603, 0x1f603));
        // Index 2. 0x1f600 is 128512, above 0xFFFF = 65535, so a Java String holding it needs a
        // UTF-16 surrogate pair: 0x1f600 − 0x10000 = 0xf600, high unit 0xD800 + (0xf600 >> 10) =
        // 0xD83D, low unit 0xDC00 + (0xf600 & 0x3FF) = 0xDE00.
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f600, 0x1f600));
        // Index 3. 0x1f60a is 128522, ten above 0x1f600, and also outside the 16-bit range, so it
        // uses fromCodePoint like the other five-digit values.
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f60a, 0x1f60a));
        // 0x263a = 9786
        DATA.add(Emojicon.fromResource(R.drawable.emoji_263a, 0x263a));
        // Index 5, after the four supplementary entries and the single 0x263a entry above. From
        // here on each add is one position further along, so 0x1f60d below is index 6.
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f609, 0x1f609));
        // A new entry needs a drawable named emoji_ plus the code point's lowercase hex digits,
        // and the same value as the second argument. Otherwise the image and the code point drift
        // apart.
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f60d, 0x1f60d));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f618, 0x1f618));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f61a, 0x1f61a));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f617, 0x1f617));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f619, 0x1f619));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f61c, 0x1f61c));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f61d, 0x1f61d));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f61b, 0x1f61b));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f633, 0x1f633));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f601, 0x1f601));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f614, 0x1f614));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f60c, 0x1f60c));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f612, 0x1f612));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f61e, 0x1f61e));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f623, 0x1f623));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f622, 0x1f622));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f602, 0x1f602));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f62d, 0x1f62d));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f62a, 0x1f62a));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f625, 0x1f625));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f630, 0x1f630));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f605, 0x1f605));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f613, 0x1f613));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f629, 0x1f629));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f62b, 0x1f62b));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f628, 0x1f628));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f631, 0x1f631));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f620, 0x1f620));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f621, 0x1f621));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f624, 0x1f624));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f616, 0x1f616));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f606, 0x1f606));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f60b, 0x1f60b));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f637, 0x1f637));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f60e, 0x1f60e));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f634, 0x1f634));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f635, 0x1f635));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f632, 0x1f632));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f61f, 0x1f61f));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f626, 0x1f626));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f627, 0x1f627));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f608, 0x1f608));
        // Index 48. 0x1f47f − 0x10000 = 0xf47f; 0xf47f >> 10 = 0x3d and 0xf47f & 0x3FF = 0x07f, so
        // its UTF-16 units are 0xD83D and 0xDC7F.
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f47f, 0x1f47f));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f62e, 0x1f62e));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f62c, 0x1f62c));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f610, 0x1f610));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f615, 0x1f615));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f62f, 0x1f62f));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f636, 0x1f636));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f607, 0x1f607));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f60f, 0x1f60f));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f611, 0x1f611));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f472, 0x1f472));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f473, 0x1f473));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f46e, 0x1f46e));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f477, 0x1f477));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f482, 0x1f482));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f476, 0x1f476));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f466, 0x1f466));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f467, 0x1f467));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f468, 0x1f468));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f469, 0x1f469));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f474, 0x1f474));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f475, 0x1f475));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f471, 0x1f471));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f47c, 0x1f47c));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f478, 0x1f478));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f63a, 0x1f63a));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f638, 0x1f638));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f63b, 0x1f63b));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f63d, 0x1f63d));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f63c, 0x1f63c));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f640, 0x1f640));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f63f, 0x1f63f));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f639, 0x1f639));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f63e, 0x1f63e));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f479, 0x1f479));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f47a, 0x1f47a));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f648, 0x1f648));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f649, 0x1f649));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f64a, 0x1f64a));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f480, 0x1f480));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f47d, 0x1f47d));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f4a9, 0x1f4a9));
        // Index 90. 0xf525 >> 10 = 0x3d with remainder 0x125, giving units 0xD83D and 0xDD25. This
        // is the same high unit as 0x1f600, because both lie between 0x1f400 and 0x1f7ff.
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f525, 0x1f525));
        // Index 91. 0x2728 is 10024, within 0xFFFF, so it fits in one UTF-16 char and goes through
        // fromResource, like every four-digit value in this block.
        DATA.add(Emojicon.fromResource(R.drawable.emoji_2728, 0x2728));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f31f, 0x1f31f));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f4ab, 0x1f4ab));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f4a5, 0x1f4a5));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f4a2, 0x1f4a2));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f4a6, 0x1f4a6));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f4a7, 0x1f4a7));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f4a4, 0x1f4a4));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f4a8, 0x1f4a8));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f442, 0x1f442));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f440, 0x1f440));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f443, 0x1f443));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f445, 0x1f445));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f444, 0x1f444));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f44d, 0x1f44d));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f44e, 0x1f44e));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f44c, 0x1f44c));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f44a, 0x1f44a));
        // Index 109. 0x270a is 9994, a single-char value, hence fromResource.
        DATA.add(Emojicon.fromResource(R.drawable.emoji_270a, 0x270a));
        // Index 110. 0x270c is 9996. It comes before 0x270b, which is 9995, because entries follow
        // the list order, not numeric order.
        DATA.add(Emojicon.fromResource(R.drawable.emoji_270c, 0x270c));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f44b, 0x1f44b));
        // Index 112, with 0x1f44b at index 111 between the two neighbouring single-char values.
        DATA.add(Emojicon.fromResource(R.drawable.emoji_270b, 0x270b));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f450, 0x1f450));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f446, 0x1f446));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f447, 0x1f447));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f449, 0x1f449));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f448, 0x1f448));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f64c, 0x1f64c));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f64f, 0x1f64f));
        // Index 120. 0x261d is 9757, the smallest code point in the block, and it is still placed
        // here, far from the start.
        DATA.add(Emojicon.fromResource(R.drawable.emoji_261d, 0x261d));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f44f, 0x1f44f));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f4aa, 0x1f4aa));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f6b6, 0x1f6b6));
        // Index 124. 0xf3c3 >> 10 = 0x3c with remainder 0x3c3, so the units are 0xD83C and 0xDFC3.
        // Values below 0x1f400 get high unit 0xD83C, not 0xD83D.
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f3c3, 0x1f3c3));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f483, 0x1f483));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f46b, 0x1f46b));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f46a, 0x1f46a));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f46c, 0x1f46c));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f46d, 0x1f46d));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f48f, 0x1f48f));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f491, 0x1f491));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f46f, 0x1f46f));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f646, 0x1f646));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f645, 0x1f645));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f481, 0x1f481));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f64b, 0x1f64b));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f486, 0x1f486));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f487, 0x1f487));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f485, 0x1f485));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f470, 0x1f470));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f64e, 0x1f64e));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f64d, 0x1f64d));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f647, 0x1f647));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f3a9, 0x1f3a9));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f451, 0x1f451));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f452, 0x1f452));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f45f, 0x1f45f));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f45e, 0x1f45e));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f461, 0x1f461));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f460, 0x1f460));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f462, 0x1f462));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f455, 0x1f455));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f454, 0x1f454));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f45a, 0x1f45a));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f457, 0x1f457));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f3bd, 0x1f3bd));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f456, 0x1f456));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f458, 0x1f458));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f459, 0x1f459));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f4bc, 0x1f4bc));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f45c, 0x1f45c));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f45d, 0x1f45d));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f45b, 0x1f45b));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f453, 0x1f453));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f380, 0x1f380));
        // Index 166. 0x1f302 − 0x10000 = 0xf302, giving units 0xD83C and 0xDF02.
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f302, 0x1f302));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f484, 0x1f484));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f49b, 0x1f49b));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f499, 0x1f499));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f49c, 0x1f49c));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f49a, 0x1f49a));
        // Index 172. 0x2764 is 10084. It is the seventh and last fromResource entry; the other 182
        // entries use fromCodePoint.
        DATA.add(Emojicon.fromResource(R.drawable.emoji_2764, 0x2764));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f494, 0x1f494));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f497, 0x1f497));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f493, 0x1f493));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f495, 0x1f495));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f496, 0x1f496));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f49e, 0x1f49e));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f498, 0x1f498));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f48c, 0x1f48c));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f48b, 0x1f48b));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f48d, 0x1f48d));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f48e, 0x1f48e));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f464, 0x1f464));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f465, 0x1f465));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f4ac, 0x1f4ac));
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f463, 0x1f463));
        // Index 188, the last entry. Appending after it keeps every existing index unchanged.
        // Inserting anywhere earlier shifts every later entry's index by one.
        DATA.add(Emojicon.fromCodePoint(R.drawable.emoji_1f4ad, 0x1f4ad));
    }
}

package com.branoro.utils;

import java.util.Random;

public class GroupUtil {
    private static final Random RANDOM = new Random();

    /** One of the bundled group heads, group_head_01 to group_head_06, by chance. */
    public static String randomHeadPic() {
        return "group_head_0" + (RANDOM.nextInt(6) + 1);
    }
}

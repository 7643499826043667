/*
 * Maps the numeric red envelope type codes one to four onto enum constants and onto display string
 * resources.
 */
package com.branoro.luckymoney.type;

import com.branoro.luckymoney.R;

public enum LMType {

    Lucky(1),  // 拼手气
    Common(2),  // 普通红包
    Direct(3),  // 定向红包
    Point(4); // 积分红包

    private int type;

    LMType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * Unknown codes fall back to Lucky, so getLmType(0) or getLmType(9) returns Lucky rather than
     * throwing.
     */
    public static LMType getLmType(int type) {
        switch (type) {
            case 1:
                return Lucky;
            case 2:
                return Common;
            case 3:
                return Direct;
            case 4:
                return Point;
            default:
                return Lucky;
        }
    }

    /**
     * Returns a string resource id; only codes 2 and 3 get their own strings, and every other
     * code, including 4, yields lm_fightluck_luckymoney.
     */
    public static int getLmTypeName(int type) {
        switch (type) {
            case 1:
                return R.string.lm_fightluck_luckymoney;
            case 2:
                return R.string.lm_common_luckymoney;
            case 3:
                return R.string.lm_directional_luckymoney;
            default:
                return R.string.lm_fightluck_luckymoney;
        }
    }

}

/*
 * Package-private holder of four fixed label strings, each kept both as a constant and in the
 * public ages array.
 */
package com.norterix.udistributestore.entity.model;

class Age {

    static final String AGE_1 = "不到30";
    static final String AGE_2 = "31~35岁";
    static final String AGE_3 = "36~40岁";
    static final String AGE_4 = "40岁以上";

    /**
     * The array repeats the literals instead of referring to AGE_1 to AGE_4, so changing one
     * leaves the other as it was.
     */
    public static final String[] ages = new String[]{"不到30", "31~35岁", "36~40岁", "40岁以上"};
}

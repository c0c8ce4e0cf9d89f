/*
 * A package-private holder of six family-situation labels, exposed in a fixed order through the
 * families array.
 */
package com.norterix.udistributestore.entity.model;

class Family {
    static final String FAMIMLY_1 ="未婚无娃";
    static final String FAMIMLY_2 ="已婚无娃";
    static final String FAMIMLY_3 ="不到5岁的娃";
    static final String FAMIMLY_4 ="6~13岁";
    static final String FAMIMLY_5 ="14~16岁";
    static final String FAMIMLY_6 ="17岁以上";

    /**
     * The array order maps index to label: index 0 is FAMIMLY_1 and index 5 is FAMIMLY_6.
     */
    public static final  String[] families=new String[]{FAMIMLY_1,FAMIMLY_2,FAMIMLY_3,FAMIMLY_4,FAMIMLY_5,FAMIMLY_6};
}

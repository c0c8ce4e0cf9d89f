/*
 * Package-private gender labels, with genders holding male at index 0 and female at index 1.
 */
package com.norterix.udistributestore.entity.model;

class Gender {
    static final String GENDER_MALE="男";
    static final String GENDER_FEMALE="女";
    public static final String[] genders=new String[]{GENDER_MALE,GENDER_FEMALE};
}

/*
 * Collects three questionnaire answers (gender, age and family), either as raw strings or by index
 * into the Gender.genders, Age.ages and Family.families arrays. It then checks that all three are
 * filled and joins the filled ones into a numbered tag string. Fields start as empty strings
 * rather than null.
 */
package com.norterix.udistributestore.entity.model;

import android.text.TextUtils;

import java.io.Serializable;

public class QuestionareAnswer implements Serializable{
    String gender="";
    String age="";
    String family="";

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getFamily() {
        return family;
    }

    public void setFamily(String family) {
        this.family = family;
    }

    /**
     * The index must be inside Gender.genders. An out-of-range index throws
     * ArrayIndexOutOfBoundsException and leaves gender unchanged; the same holds for the age and
     * family variants below.
     */
    public void setGenderEx(int g) {
        gender=Gender.genders[g];
    }
    public void setAgeEx(int g) {
        age=Age.ages[g];
    }
    public void setFamilyEx(int g) {
        family=Family.families[g];
    }

    /**
     * TextUtils.isEmpty treats both null and an empty string as empty, so a setter given either
     * makes this false.
     */
    public boolean isValid(){
        return !TextUtils.isEmpty(age)&&!TextUtils.isEmpty(family)&&!TextUtils.isEmpty(gender);
    }

    /**
     * 标签组用【,】分隔，组内用【:】分隔，组号按已填写的项依次编号
     * 组合后的标签传给后台进行匹配
     */
    public String getTag(){
        // Numbers count only the filled answers. For example, gender g, age empty and family f
        // gives 1:g,2:f; with only age filled, the result is 1: followed by the age, with no
        // leading comma.
        int index = 1;
        StringBuilder builder =  new StringBuilder();
        if(!TextUtils.isEmpty(gender)){
            builder.append(""+index);
        builder.append(":");
        builder.append(gender);
            index++;
        }
        // A comma is added only when the builder already holds an entry, so no separator leads the
        // string or appears twice.
        if(builder.length()>0&&!TextUtils.isEmpty(age)) {
            builder.append(",");
        }
        if(!TextUtils.isEmpty(age)) {
            builder.append(""+index);
            builder.append(":");
            builder.append(age);
            index++;
        }
        if(builder.length()>0&&!TextUtils.isEmpty(family)) {
            builder.append(",");
        }
        if(!TextUtils.isEmpty(family)) {
            builder.append(""+index);
            builder.append(":");
            builder.append(family);
        }

            // Returns an empty string, never null, when all three answers are empty.
            return builder.length()>0?builder.toString():"";
    }
}

/*
 * Holds a score as text and a list of string-to-string maps. The getter guarantees the list
 * exists.
 */
package com.norterix.udistributestore.entity.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EVote {
    private String Score;
    private  List<Map<String,String>> list;

    public String getScore() {
        return Score;
    }

    public void setScore(String score) {
        Score = score;
    }

    public  List<Map<String,String>> getList() {
        // Creates an empty list on first call, so getList never returns null and callers can add
        // to the result directly. setList(null) resets it to this lazy state.
        if(list==null){
            list=new ArrayList<>();
        }
        return list;
    }

    public void setList( List<Map<String,String>> list) {
        this.list = list;
    }
}

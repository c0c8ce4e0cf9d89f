/*
 * Wraps a list of Commodity objects; toString prints it through ArrayList's own toString and shows
 * null when the list was never set.
 */
package com.norterix.udistributestore.entity.model;

import java.util.ArrayList;

public class EGuessYouLike {

 ArrayList<Commodity> Commoditys;


    public ArrayList<Commodity> getCommoditys() {
        return Commoditys;
    }

    public void setCommoditys(ArrayList<Commodity> commoditys) {
        Commoditys = commoditys;
    }

    @Override
    public String toString() {
        return "EGuessYouLike{" +
                "Commoditys=" + Commoditys +
                '}';
    }
}

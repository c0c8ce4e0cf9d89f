/*
 * Holds a top-level goods category: id, code, name, two picture URLs and two kinds of child list.
 * SecondCategorys holds GoodsCategoryCommoditysEnity entries, each carrying its own commodities.
 * Childs holds GoodsSecondCategoryEnity entries, which have only an id, code and name. Both lists
 * are set separately and may be null.
 */
package com.norterix.udistributestore.entity.model;

import java.util.ArrayList;

/**
 * 商品类目Model
 * 
 */

public class GoodsCategoryEntity
{

    private String CategoryId;
    private String CategoryName;
    private String CategoryCode;
    /**
     * SmallPicture and BigPicture are separate URLs, and neither falls back to the other when it
     * is null.
     */
    private String SmallPicture;
    private String BigPicture;
    /**
     * Has no initializer, and nothing keeps it in step with Childs. The same sub-category may
     * appear in both lists, in one, or in neither.
     */
    private ArrayList<GoodsCategoryCommoditysEnity> SecondCategorys;
    /**
     * Null until setChilds is called. The getter returns the stored list itself, so changes
     * through it affect this object.
     */
    private ArrayList<GoodsSecondCategoryEnity> Childs;

    public GoodsCategoryEntity()
    {

    }

    public  String getCategoryId()
    {
        return CategoryId;
    }

    public void setCategoryId(String categoryId)
    {
        CategoryId = categoryId;
    }

    public String getCategoryCode() {
        return CategoryCode;
    }

    public void setCategoryCode(String categoryCode) {
        CategoryCode = categoryCode;
    }

    public ArrayList<GoodsSecondCategoryEnity> getChilds() {
        return Childs;
    }

    public void setChilds(ArrayList<GoodsSecondCategoryEnity> childs) {
        Childs = childs;
    }

    public  String getCategoryName()
    {
        return CategoryName;
    }

    public void setCategoryName(String categoryName)
    {
        CategoryName = categoryName;
    }

    public String getBigPicture() {
        return BigPicture;
    }

    public void setBigPicture(String bigPicture) {
        BigPicture = bigPicture;
    }

    public String getSmallPicture() {
        return SmallPicture;
    }

    public void setSmallPicture(String smallPicture) {
        SmallPicture = smallPicture;
    }

    public ArrayList<GoodsCategoryCommoditysEnity> getSecondCategorys() {
        return SecondCategorys;
    }

    public void setSecondCategorys(ArrayList<GoodsCategoryCommoditysEnity> secondCategorys) {
        SecondCategorys = secondCategorys;
    }
}

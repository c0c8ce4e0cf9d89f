/*
 * Holds a category reference with only an id, a code and a name. GoodsCategoryEntity uses it as
 * the element type of Childs. Its explicit no-argument constructor leaves all three fields null,
 * and there are no pictures or commodity lists.
 */
package com.norterix.udistributestore.entity.model;

public class GoodsSecondCategoryEnity
{
    private String CategoryId;
    private String CategoryCode;
    private String CategoryName;

    public GoodsSecondCategoryEnity()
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

    public  String getCategoryCode()
    {
        return CategoryCode;
    }

    public void setCategoryCode(String categoryCode)
    {
        CategoryCode = categoryCode;
    }

    public  String getCategoryName() {
        return CategoryName;
    }

    public void setCategoryName(String categoryName) {
        CategoryName = categoryName;
    }

}

package com.norterix.udistributestore.entity.model;

public  class ECategoryChild {

    /**
     * "CategoryId":"10003",                      //类目ID
     "CategoryCode":"010001",                  //类目编码
     "CategoryName":"活鲜水产",                 //类目名称
     "PictureUrl":""                           //类目图片地址
     */

    public String CategoryId;
    public String CategoryCode;
    public String CategoryName;
    public String PictureUrl;
    /**
     * pageNum starts at 0 and is a plain public field, so callers that page through a category
     * read and advance it directly.
     */
    public int pageNum = 0; //默认是第一页
}

/*
 * Holds a user's basic profile (nickname, birthday, sex, type and picture) as strings. It is
 * Serializable with no declared version id, so the JVM computes one from the class shape and any
 * field change breaks earlier serialized data. clone builds an independent copy.
 */
package com.norterix.udistributestore.entity.model;

import java.io.Serializable;

public class EUserBaseInfo implements Serializable
{
    private String NickName;
    private String Birthday;
    private String Sex;
    private String Type;
    private String Picture;


    public String getType()
    {
        return Type;
    }

    public void setType(String type)
    {
        Type = type;
    }

    public String getPicture()
    {
        return Picture;
    }

    public void setPicture(String picture)
    {
        Picture = picture;
    }

    public String getNickName()
    {
        return NickName;
    }

    public void setNickName(String nickName)
    {
        NickName = nickName;
    }

    public String getBirthday()
    {
        return Birthday;
    }

    public void setBirthday(String birthday)
    {
        Birthday = birthday;
    }

    public String getSex()
    {
        return Sex;
    }

    public void setSex(String sex)
    {
        Sex = sex;
    }

    /**
     * Copies through the setters into a new object instead of calling super.clone, so no Cloneable
     * or CloneNotSupportedException is involved. All five fields are immutable Strings, so the
     * copy shares no mutable state. A field added later must also be copied here, or copies will
     * lose it.
     */
    @Override
    public EUserBaseInfo clone() {
        EUserBaseInfo info=new EUserBaseInfo();
        info.setNickName(getNickName());
        info.setBirthday(getBirthday());
        info.setSex(getSex());
        info.setType(getType());
        info.setPicture(getPicture());
        return info;
    }
}

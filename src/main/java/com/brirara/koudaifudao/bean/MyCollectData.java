package com.brirara.koudaifudao.bean;

import java.io.Serializable;

/**
 * 返回我的收藏实体
 *
 */
public class MyCollectData implements Serializable
{

    /**
     * Changing this constant makes previously serialized copies of this class fail to deserialize.
     */
    private static final long    serialVersionUID = 1L;

    /**
     * 收藏id
     */
    private int                  collectionId;

    /**
     * 收藏类型
     */
    private int                  fromType;

    /**
     * 收藏类型id
     */
    private String               fromId;

    /**
     * 收藏的具体对象
     */
    private MyCollectEntityData  entity;

    /**
     * 收藏的时间
     */
    private String               createdAt;

    /**
     * @return the collectionId
     */
    public int getCollectionId()
    {
        // collectionId is an int while fromId is a string, so the two ids cannot be compared
        // directly.
        return collectionId;
    }

    /**
     * @param collectionId
     *            the collectionId to set
     */
    public void setCollectionId(int collectionId)
    {
        this.collectionId = collectionId;
    }

    /**
     * @return the fromType
     */
    public int getFromType()
    {
        return fromType;
    }

    /**
     * @param fromType
     *            the fromType to set
     */
    public void setFromType(int fromType)
    {
        this.fromType = fromType;
    }

    /**
     * @return the fromId
     */
    public String getFromId()
    {
        return fromId;
    }

    /**
     * @param fromId
     *            the fromId to set
     */
    public void setFromId(String fromId)
    {
        this.fromId = fromId;
    }

    /**
     * @return the entity
     */
    public MyCollectEntityData getEntity()
    {
        // Returns null until setEntity is called. collectionId and fromType read 0 when never set.
        return entity;
    }

    /**
     * @param entity
     *            the entity to set
     */
    public void setEntity(MyCollectEntityData entity)
    {
        this.entity = entity;
    }

    /**
     * @return the createdAt
     */
    public String getCreatedAt()
    {
        // createdAt is kept as the raw string, and no date parsing happens here.
        return createdAt;
    }

    /**
     * @param createdAt
     *            the createdAt to set
     */
    public void setCreatedAt(String createdAt)
    {
        this.createdAt = createdAt;
    }

}

package com.brirara.koudaifudao.bean;

import java.io.Serializable;

/**
 * A knowledge point refers to its parent only through ParentId and holds no list of children.
 */
public class SingleTestPointsData implements Serializable
{

    private static final long serialVersionUID = 1L;

    private String            PointId;                // 知识点id
    private String            ParentId;               // 知识点父id
    private String            PointName;              // 知识点名称
    /**
     * Depth reads 0 when never set, and nothing here checks it against the ParentId chain.
     */
    private int               Depth;

    /**
     * 知识点id
     * @return
     */
    public String getPointId()
    {
        return PointId;
    }

    /**
     * 知识点id
     * @param pointId
     */
    public void setPointId(String pointId)
    {
        PointId = pointId;
    }

    /**
     * 知识点父id
     * @return
     */
    public String getParentId()
    {
        return ParentId;
    }

    /**
     * 知识点父id
     * @param parentId
     */
    public void setParentId(String parentId)
    {
        ParentId = parentId;
    }

    /**
     * 知识点名称
     * @return
     */
    public String getPointName()
    {
        return PointName;
    }

    /**
     * 知识点名称
     * @param pointName
     */
    public void setPointName(String pointName)
    {
        PointName = pointName;
    }

    /**
     * @return the depth
     */
    public int getDepth()
    {
        return Depth;
    }

    /**
     * @param depth
     *            the depth to set
     */
    public void setDepth(int depth)
    {
        Depth = depth;
    }

}

/*
 * Wraps the list of SaveCoachData groups stored in the JSON field, shared without copying.
 */
package com.brirara.koudaifudao.bean;

import java.util.ArrayList;

/**
 * 
 * 我的教练接口数据中心
 */
public class SaveCoachRetData
{
    private ArrayList<SaveCoachData> JSON;

    public ArrayList<SaveCoachData> getJSON()
    {
        return JSON;
    }

    public void setJSON(ArrayList<SaveCoachData> jSON)
    {
        JSON = jSON;
    }

}

/*
 * Serializable holder for a pair of public strings, id and type.
 */
package com.brirara.koudaifudao.bean;

import java.io.Serializable;

public class Playload implements Serializable{


    public String id;
    public String type;

}

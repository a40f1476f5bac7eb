package com.rennolix.tjp.biyingniao.model;

/**
 * The envelope of every Byn answer. data holds the raw JSON of the answer's data.
 */
public class BynBaseModel {
    /**
     * 200 means success.
     */
    public int code;
    public String msg;
    /**
     * This is the raw JSON text of the answer's data, or null when the answer had none or had JSON
     * null.
     */
    public String data;
}

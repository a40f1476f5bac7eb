package com.rennolix.tjp.yunzhong.model;

/**
 * The envelope of every Yz answer. data holds the raw JSON of the answer's data, for the caller to
 * parse into its own model.
 */
public class YzBaseModel {
    /**
     * 1 means success.
     */
    public int result;
    public String msg;
    /**
     * Raw JSON text that each caller parses again, e.g. as a JSONArray in YzAddressActivity or by
     * gson in YzLoginActivity.
     */
    public String data;
}

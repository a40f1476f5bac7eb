package com.rennolix.tjp.yunzhong.activity;

/**
 * Shares the current web page (see YzShareActivity).
 */
public class YzWebShareActivity extends YzShareActivity {
}

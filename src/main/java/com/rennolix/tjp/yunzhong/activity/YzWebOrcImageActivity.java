package com.rennolix.tjp.yunzhong.activity;

/**
 * Shares or saves a picture held down on in a web page (see YzShareActivity).
 */
public class YzWebOrcImageActivity extends YzShareActivity {
}

package com.rennolix.tjp.yunzhong.activity;

/**
 * Picks one of the options by radio buttons (see YzComboBoxActivity).
 */
public class YzRadioBoxActivity extends YzComboBoxActivity {
}

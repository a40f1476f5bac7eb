/*
 * Subclass of the rennolix WXPayEntryActivity that inherits all behaviour unchanged.
 */
package com.seldadex.tjp.wxapi;

public class WXPayEntryActivity extends com.rennolix.tjp.wxapi.WXPayEntryActivity {
}

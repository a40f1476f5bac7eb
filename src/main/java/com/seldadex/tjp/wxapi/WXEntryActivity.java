/*
 * Subclass of the rennolix WXEntryActivity that inherits all behaviour unchanged.
 */
package com.seldadex.tjp.wxapi;

public class WXEntryActivity extends com.rennolix.tjp.wxapi.WXEntryActivity {
}

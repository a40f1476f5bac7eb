/*
 * With no fields, any JSON object parses to an empty instance.
 */
package com.rennolix.tjp.yunzhong.model.cps;

public class YzCpsPageSettingModel {
}

package com.rennolix.tjp.decoration.model.menu;

public class DecorateBottomMenuModel {
}

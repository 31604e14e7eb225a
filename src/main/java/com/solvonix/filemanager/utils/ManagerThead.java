package com.solvonix.filemanager.utils;

/**
 * The file manager's name for com.example.selectimage.utils.ManagerThead (getInstance() is that
 * class's one instance).
 */
public class ManagerThead extends com.example.selectimage.utils.ManagerThead {
    private ManagerThead() {
    }
}

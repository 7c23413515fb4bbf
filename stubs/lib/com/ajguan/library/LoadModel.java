// Stand-in for EasyRefreshLayout's LoadModel: whether pulling up at the bottom asks for more.
package com.ajguan.library;

public enum LoadModel {
    COMMON_MODEL, NONE
}

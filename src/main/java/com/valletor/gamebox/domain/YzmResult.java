package com.valletor.gamebox.domain;

/** Server reply bean, read by Gson: the same a/b envelope as ABResult. */
public class YzmResult extends ABResult {
}

package com.valletor.gamebox.domain;

/** Server reply bean, read by Gson: the same a/b/c envelope as ABCResult. */
public class NewDownloadBean extends ABCResult {
}

/*
 * Maps a menu code to the ordinal MessageCodes gives it, so menus and messages share one
 * numbering.
 */
package code;

import app.common.MessageCodes;

/**
 * Menu code table. Same numbering as MessageCodes, because menu types made here are compared with
 * MessageCodes values in MenuDialog.
 */
public final class MenuCode {

    public static int value(int code) {
        return MessageCodes.ordinal(code);
    }
}

package code;

import app.common.MessageCodes;

/**
 * 메뉴 코드표. Same numbering as MessageCodes, because menu types made here are compared with
 * MessageCodes values in MenuDialog.
 */
public final class MenuCode {

    public static int value(int code) {
        return MessageCodes.ordinal(code);
    }
}

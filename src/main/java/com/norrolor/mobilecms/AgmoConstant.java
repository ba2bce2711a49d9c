/*
 * Defines string keys and a numeric action-type enum, where convert turns a numeric code back into
 * its enum constant.
 */
package com.norrolor.mobilecms;

public class AgmoConstant {

    public static final String TITLE = "Title";
    public static final String CONTENT = "AgmoActionContent";
    public static final String PN_TYPE = "AgmoActionType";
	
    public static enum AgmoActionType {
        TypeNone(0),
        TypeURL(1),
        TypeScreen(2);

        private final int code;

        AgmoActionType(int code) {
            this.code = code;
        }

        public int value() {
            return this.code;
        }
        /**
         * Scans the three constants in turn. Any code that matches none of them, such as 7 or -1,
         * falls back to TypeNone instead of throwing.
         */
        public static AgmoActionType convert(int code) {
            for(AgmoActionType action : values()) {
                if(action.value() == code)
                    return action;
            }
            return TypeNone;
        }
    }
}

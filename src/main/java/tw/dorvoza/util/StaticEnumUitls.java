/*
 * Holds three two-valued enums that convert flag values read as strings or ints into constants and
 * back. Each create method matches exactly one value and maps everything else, null included, to
 * the other constant, so parsing never fails.
 */
package tw.dorvoza.util;

/**
 * 一些常用到的列舉工具
 * 
 * 
 */
public class StaticEnumUitls {

    /**
     * 0 or 1
     * 
     * 
     */
    public enum ZeroOrOne {
        /**
         * 0
         */
        ZERO(0),
        /**
         * 1
         */
        ONE(1);

        private int value;

        private ZeroOrOne(int value) {
            this.value = value;
        }

        /**
         * Exact match only: "1" gives ONE, while " 1", "true" or null give ZERO.
         */
        public static ZeroOrOne create(String value) {
            if ("1".equals(value)) {
                return ONE;
            } else {
                return ZERO;
            }
        }

        /**
         * Any int but 1, such as 2 or -1, gives ZERO.
         */
        public static ZeroOrOne create(int value) {
            if (value == 1) {
                return ONE;
            } else {
                return ZERO;
            }
        }

        public int getValue() {
            return value;
        }

        /**
         * Gives "0" or "1", the form that create(String) accepts.
         */
        public String toStringValue() {
            return String.valueOf(value);
        }
    }

    /**
     * Y or N
     * 
     * 
     */
    public enum YesOrNo {
        /**
         * Y
         */
        YES("Y"),
        /**
         * N
         */
        NO("N");

        private String value;

        private YesOrNo(String value) {
            this.value = value;
        }

        /**
         * Case-sensitive: "y" and null both give NO.
         */
        public static YesOrNo create(String value) {
            if ("Y".equals(value)) {
                return YES;
            } else {
                return NO;
            }
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * on or off
     * 
     * 
     */
    public enum OnOrOff {
        /**
         * on
         */
        ON("on"),
        /**
         * off
         */
        OFF("off");

        private String value;

        private OnOrOff(String value) {
            this.value = value;
        }

        /**
         * Also case-sensitive: "ON" gives OFF, since only "on" matches.
         */
        public static OnOrOff create(String value) {
            if ("on".equals(value)) {
                return ON;
            } else {
                return OFF;
            }
        }

        public String getValue() {
            return value;
        }
    }

}

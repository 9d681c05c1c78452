package io.selvedex.sdk.param;

/**
 * The type a ParamKey's value is stored as; DataRegistry's getters check it before parsing.
 */
public enum DataType {
    /**
     * Each constant names the Java type its stored value is parsed back into.
     */
    STRING, INT, BOOLEAN, FLOAT, DOUBLE, LONG
}

/*
 * Holds one setting value together with a Bound kind and minimum and maximum limits. Anyone can
 * read the four fields, but only this package or subclasses can change them through the protected
 * setters.
 */
package com.honeywell.decoderservice;

public class DecodeSettings {

    /**
     * A new object starts as MIN with value, minimum and maximum all zero. The setters do no
     * checks, so value is not kept between minValue and maxValue.
     */
    private Bound bound = Bound.MIN;
    private int value = 0;
    private int minValue = 0;
    private int maxValue = 0;

    public DecodeSettings() {
    }

    /**
     * 此方法获取当前DecodeSettings对象的范围约束类型.
     * @return 约束类型，Bound类型。
     */
    public Bound getBound() {
        return bound;
    }

    /**
     * 此方法获取当前DecodeSettings对象参数的值。
     * @return 参数值，是一个int型数值。
     */
    public int getValue() {
        return value;
    }

    public int getMinValue() {
        return minValue;
    }

    public int getMaxValue() {
        return maxValue;
    }

    protected void setBound(Bound newBound) {
        bound = newBound;
    }

    protected void setValue(int newValue) {
        value = newValue;
    }

    protected void setMinValue(int newMinValue) {
        minValue = newMinValue;
    }

    protected void setMaxValue(int newMaxValue) {
        maxValue = newMaxValue;
    }
}

package cn.com.lornelix;

/**
 * A smart-card slot's settings that the native layer reads and fills on power-on.
 */
public class SmartCardSlotInfo {
}

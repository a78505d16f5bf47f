package cn.com.lornelix;

/**
 * The terminal's tax-control (VSTAX) module, handed out by PosManager.vstax().
 */
public class Vstax {
}

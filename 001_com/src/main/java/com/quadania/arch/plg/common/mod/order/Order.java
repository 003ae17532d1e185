package com.quadania.arch.plg.common.mod.order;

/**
 * An order handed to IOrderModel.pay; the order model only logs it.
 */
public class Order {
}

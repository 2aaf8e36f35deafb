/*
 * Holds path suffixes for the billing server's order and goods endpoints; BaseHelper appends them
 * to AppInfoUtil.getUrlBilling() to build full URLs.
 */
package com.ixraro.isdk.pay.constant;

@SuppressWarnings("ALL")
public class URLConstants {
    /**
     * Not final, so other code can reassign this path at run time.
     */
    public static String CREATE_ORDER_FROM_SERVER = "/cyou/order/serverCreate.json";
    public static String VERIFY_ORDER = "/cyou/order/verifyForGoogle.json";
    public static final String VERFIY_ORDER_ONESTORE = "/cyou/order/verifyForOneStore.json";
    public static String PAYMENT_GOODS = "/cyou/goods/goodslist.json";
    public static final String GOODS_CANBUY = "/cyou/goods/canBuy.json";

    public static final String VERFIY_ORDER_AMAZON = "/cyou/order/verifyForAmazon.json";


}

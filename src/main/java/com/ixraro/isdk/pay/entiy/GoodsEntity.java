package com.ixraro.isdk.pay.entiy;

import com.ixraro.isdk.core.entity.BaseEntity;

/**
 * One entry of the billing server's goods list, read with Gson; goods_register_id is the product id
 * in the store.
 */
public class GoodsEntity extends BaseEntity {
    /**
     * Field names must equal the server's JSON keys, because Gson maps by name. Renaming a field
     * leaves it null. Price and number stay text, as sent.
     */
    private String goods_id;
    private String goods_register_id;
    private String goods_name;
    private String goods_describe;
    private String goods_price;
    private String goods_number;

    /**
     * The entry as JSON of its fields, which is what the game gets.
     */
    @Override
    public String toString() {
        return toJson();
    }

    public String getGoods_id() {
        return goods_id;
    }

    public String getGoods_register_id() {
        return goods_register_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getGoods_describe() {
        return goods_describe;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public String getGoods_number() {
        return goods_number;
    }
}

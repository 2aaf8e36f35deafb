/*
 * Carries the data for one purchase: the player (uid, group, role id and name), push info, the
 * goods item (id, registered id, name, description, price, quantity) and the media channel.
 * BaseHelper.getPayOrder copies most of these fields into the order-creation JSON, and canBuy
 * reads only uid, role id and registered goods id. Every value, price and quantity included, is a
 * String, and nothing here parses or checks it. Being Serializable, an instance can be placed in
 * an Android Intent extra or Bundle.
 */
package com.ixraro.isdk.pay.entiy;

import com.ixraro.isdk.core.entity.BaseEntity;

import java.io.Serializable;

@SuppressWarnings("ALL")
public class PayEntity extends BaseEntity implements Serializable{
    /**
     * getPayOrder sends this value as both account_id and user_id and also uses it to recompute
     * the order signature, so it must match what the server stores.
     */
    private String uId;
    private String groupId;
    private String roleId;
    private String roleName;
    private String pushInfo;
    private String goodsId;
    private String goodsRegistId;
    private String goodsName;
    private String goodsDesc;
    /**
     * Kept as text; getPayOrder passes it through String.valueOf, which turns null into the
     * four-letter string null.
     */
    private String goodsPrice;
    /**
     * Quantity as text, sent unchanged as goods_number.
     */
    private String goodsNum;
    private String mediaChannelId;

    /**
     * Leaves every field null, so callers fill it through the setters before any request is built.
     */
    public PayEntity(){

    }
    /**
     * Assigns each argument to the field of the same name with no checks; the argument order
     * matches the field order, so swapping two adjacent Strings would compile silently.
     */
    public PayEntity(String uId, String groupId, String roleId, String roleName, String pushInfo, String goodsId, String goodsRegistId, String goodsName, String goodsDesc, String goodsPrice, String goodsNum, String mediaChannelId) {
        this.uId = uId;
        this.groupId = groupId;
        this.roleId = roleId;
        this.roleName = roleName;
        this.pushInfo = pushInfo;
        this.goodsId = goodsId;
        this.goodsRegistId = goodsRegistId;
        this.goodsName = goodsName;
        this.goodsDesc = goodsDesc;
        this.goodsPrice = goodsPrice;
        this.goodsNum = goodsNum;
        this.mediaChannelId = mediaChannelId;
    }

    /**
     * Prints all twelve fields in declaration order; null fields appear as null.
     */
    @Override
    public String toString() {
        return "PayEntity{" +
                "uId='" + uId + '\'' +
                ", groupId='" + groupId + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", pushInfo='" + pushInfo + '\'' +
                ", goodsId='" + goodsId + '\'' +
                ", goodsRegistId='" + goodsRegistId + '\'' +
                ", goodsName='" + goodsName + '\'' +
                ", goodsDesc='" + goodsDesc + '\'' +
                ", goodsPrice='" + goodsPrice + '\'' +
                ", goodsNum='" + goodsNum + '\'' +
                ", mediaChannelId='" + mediaChannelId + '\'' +
                '}';
    }

    public String getUId() {
        return uId;
    }

    public void setUId(String uId) {
        this.uId = uId;
    }

    /**
     * A null group id makes getPayOrder leave group_id out of the order request.
     */
    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * A null role id makes getPayOrder leave role_id out of the order request.
     */
    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getPushInfo() {
        return pushInfo;
    }

    public void setPushInfo(String pushInfo) {
        this.pushInfo = pushInfo;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsRegistId() {
        return goodsRegistId;
    }

    public void setGoodsRegistId(String goodsRegistId) {
        this.goodsRegistId = goodsRegistId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public String getGoodsNum() {
        return goodsNum;
    }

    public void setGoodsNum(String goodsNum) {
        this.goodsNum = goodsNum;
    }

    public String getMediaChannelId() {
        return mediaChannelId;
    }

    public void setMediaChannelId(String mediaChannelId) {
        this.mediaChannelId = mediaChannelId;
    }
}

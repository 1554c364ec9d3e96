/*
 * xUtils row of the User table holding code, name, head image, job, sex, seller name and store
 * name. LoginRepository fills only code and name before saving. The home screen tests read name,
 * code and seller name back from a saved row.
 */
package com.valsatia.aggrateapp.data.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * The logged-in user; one row is kept.
 */
@Table(name = "User")
public class User {
    /**
     * Marked isId, so xUtils treats this column as the row's id.
     */
    @Column(name = "id", isId = true)
    private int id;

    @Column(name = "code")
    private String code;

    @Column(name = "name")
    private String name;

    @Column(name = "head_img")
    private String headImg;

    @Column(name = "job")
    private String job;

    /**
     * The sex column has a setter only; nothing in this class reads it.
     */
    @Column(name = "sex")
    private int sex;

    /**
     * In MainActivityTest, a stored user with a seller name but no store name shows the seller
     * name on the home header.
     */
    @Column(name = "seller_name")
    private String sellerName;

    @Column(name = "store_name")
    private String storeName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getSellerName() {
        return sellerName;
    }

    public void setSellerName(String sellerName) {
        this.sellerName = sellerName;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }
}

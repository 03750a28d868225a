// Stand-in for Tencent's beauty panel.
package com.tencent.liteav.demo.beauty.model;

public class BeautyInfo {
    private String beautyBg;

    public String getBeautyBg() {
        return beautyBg;
    }

    public void setBeautyBg(String beautyBg) {
        this.beautyBg = beautyBg;
    }
}

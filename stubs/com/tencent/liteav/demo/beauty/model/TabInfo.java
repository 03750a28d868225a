// Stand-in for Tencent's beauty panel.
package com.tencent.liteav.demo.beauty.model;

public class TabInfo {
}

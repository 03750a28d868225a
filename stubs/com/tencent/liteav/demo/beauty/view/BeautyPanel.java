// Stand-in for Tencent's beauty panel.
package com.tencent.liteav.demo.beauty.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.liteav.demo.beauty.model.BeautyInfo;
import com.tencent.liteav.demo.beauty.model.ItemInfo;
import com.tencent.liteav.demo.beauty.model.TabInfo;

public class BeautyPanel extends LinearLayout {
    private TXBeautyManager beautyManager;
    private OnBeautyListener listener;

    public BeautyPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only a single level slider (0 to 9) and a close button are built here, unlike the real
        // panel, which lays out tabs of beauty items. setBeautyInfo likewise uses only the
        // background colour.
        SeekBar level = new SeekBar(context);
        level.setMax(9);
        level.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!listener.onLevelChanged(new TabInfo(), 0, new ItemInfo(), 0, progress)) {
                    beautyManager.beautyLevel = progress;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        addView(level, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        Button close = new Button(context);
        close.setText("关闭");
        close.setOnClickListener(v -> {
            if (!listener.onClose()) {
                setVisibility(GONE);
            }
        });
        addView(close);
    }

    public BeautyInfo getDefaultBeautyInfo() {
        return new BeautyInfo();
    }

    public void setBeautyInfo(BeautyInfo beautyInfo) {
        setBackgroundColor(Color.parseColor(beautyInfo.getBeautyBg()));
    }

    public void setBeautyManager(TXBeautyManager beautyManager) {
        this.beautyManager = beautyManager;
    }

    public void setOnBeautyListener(OnBeautyListener listener) {
        this.listener = listener;
    }

    public interface OnBeautyListener {
        boolean onLevelChanged(TabInfo tab, int tabIndex, ItemInfo item, int itemIndex, int progress);
        boolean onClick(TabInfo tab, int tabIndex, ItemInfo item, int itemIndex);
        void onTabChange(TabInfo tab, int tabIndex);
        boolean onClose();
    }
}

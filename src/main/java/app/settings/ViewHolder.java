/*
 * Holds the PIN period page's header views and row container in untyped fields. The fragment
 * constructor leaves every field null for PinPeriodSettingFragment.onCreateView to fill. The size
 * constructor instead points every field at a float view over one shared direct buffer.
 */
package app.settings;

import android.view.View;


import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ViewHolder {

    public Object titleView; // 标题视图
    public Object backButton; // 返回按钮
    public Object backLabel; // 返回标签
    public Object titleLabel; // 标题标签
    public Object remarksLabel; // 备注标签
    public Object periodContainer; // "时间段" 布局容器

    // 分配一块本地字节序的直接缓冲区，并按二分、三分位置切出多个浮点视图
    public ViewHolder(int size) {
        ByteBuffer buffer = ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder());
        buffer.asIntBuffer();
        periodContainer = buffer.asFloatBuffer();
        ((Buffer) buffer).position(0);
        titleView = buffer.slice().asFloatBuffer();
        ((Buffer) buffer).position(size / 2);
        backLabel = buffer.slice().asFloatBuffer();
        // Example with size 12: titleView and titleLabel start at byte 0, remarksLabel at 4,
        // backLabel at 6 and backButton at 8, all over the same memory.
        int third = size / 3;
        ((Buffer) buffer).position(0);
        titleLabel = buffer.slice().asFloatBuffer();
        int secondStart = third;
        ((Buffer) buffer).position(secondStart);
        remarksLabel = buffer.slice().asFloatBuffer();
        ((Buffer) buffer).position(secondStart + third);
        backButton = buffer.slice().asFloatBuffer();
    }

    /**
     * Both arguments are ignored; every field starts null.
     */
    public ViewHolder(PinPeriodSettingFragment fragment, View.OnClickListener listener) {
        titleView = null;
        backLabel = null;
        titleLabel = null;
        backButton = null;
        remarksLabel = null;
        periodContainer = null;
    }
}

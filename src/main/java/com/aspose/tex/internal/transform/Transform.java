package com.aspose.tex.internal.transform;

import com.aspose.tex.internal.geometry.Matrix;

/**
 * 变换基类
 */
public abstract class Transform {
    /**
     * 转换为Matrix矩阵
     * @return 矩阵
     */
    public abstract Matrix toMatrix();
}
